/*
 * Checks a saved edit for damaged parts and takes replacements. The filter, theme, source work
 * model and edit-updated music work model each have an is-damaged test, a getter for the damaged
 * value and an update that takes the new one. isAllVideoExist reports on the presence of the
 * videos.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVETheme;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;

public interface MVEEditDamageProcessXKX {
    boolean isAllVideoExist();

    boolean isFilterDamaged();

    MVEFilter getDamagedFilter();

    void updateDamagedFilter(MVEFilter newFilter);

    boolean isThemeDamaged();

    MVETheme getDamagedTheme();

    void updateDamagedTheme(MVETheme newTheme);

    boolean isSourceWorkModelDamaged();

    MVEWorkModel getDamagedSourceWorkModel();

    void updateDamagedSourceWorkModel(MVEWorkModel newSourceWorkModel);

    boolean isEditUpdatedMusicWorkModelDamaged();

    MVEWorkModelMusic getDamagedEditUpdatedMusicWorkModel();

    void updateDamagedEditUpdatedMusicWorkModel(MVEWorkModelMusic newMusicWorkModel);
}
