/*
 * Compile-only declaration of the phone's window manager interface with its vendor method
 * getHallICState(). The build deletes its classes after compiling: at run time the framework's
 * own IWindowManager is loaded, which has no getHallICState(), so MediaPannelGlobal's call throws
 * NoSuchMethodError and it reports the unknown state.
 */
package android.view;

import android.os.IBinder;
import android.os.RemoteException;

public interface IWindowManager {
    int getHallICState() throws RemoteException;

    abstract class Stub {
        public static IWindowManager asInterface(IBinder obj) {
            throw new UnsupportedOperationException("compile-only declaration");
        }
    }
}
