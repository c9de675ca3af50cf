/*
 * submit() turns the action into a filter-effect edit entry.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

public interface MVEPressableAction {
    MVEFilterEffectEditInfo submit();
}
