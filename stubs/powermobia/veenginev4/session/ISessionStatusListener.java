// Stand-in for the powermobia video engine (native, not served).
package powermobia.veenginev4.session;

import powermobia.veenginev4.basicstruct.MProcessData;

public interface ISessionStatusListener {
    void onSessionStatus(MProcessData processData);
}
