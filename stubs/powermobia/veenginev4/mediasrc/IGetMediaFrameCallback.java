// Stand-in for the powermobia video engine (native, not served).
package powermobia.veenginev4.mediasrc;

import powermobia.veenginev4.basicstruct.MMediaGetFrameRet;

public interface IGetMediaFrameCallback {
    MMediaGetFrameRet onGetMediaFrame();
}
