/*
 * A Binder interface with one call. Stub is the service side; its asInterface returns the local
 * object when caller and service share a process, and otherwise a Proxy that sends the call
 * across. The Proxy writes the interface token and the three strings. onTransact checks the token,
 * reads the strings back in the same order, calls applyTheme, and writes the no-exception marker
 * and the result as an int. Writes and reads must stay in the same order on both sides.
 */
package com.cmcm.keyboard.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The keyboard app's theme service interface, as its AIDL compiler would write it: a theme APK
 * asks the keyboard app to apply the theme it packages.
 */
public interface ThemeManager extends IInterface {

    /** Applies the theme of the package with the key; the referrer names where it comes from. */
    boolean applyTheme(String packageName, String themeKey, String referrer) throws RemoteException;

    abstract class Stub extends Binder implements ThemeManager {
        /**
         * Both sides must use the same descriptor, because enforceInterface rejects a parcel
         * carrying any other token.
         */
        private static final String DESCRIPTOR = "com.cmcm.keyboard.remote.ThemeManager";
        /**
         * The code of the only transaction this interface handles.
         */
        static final int TRANSACTION_applyTheme = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object so queryLocalInterface finds it in-process and no parcels are
            // used.
            attachInterface(this, DESCRIPTOR);
        }

        public static ThemeManager asInterface(IBinder binder) {
            // A null binder gives a null interface.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ThemeManager) {
                return (ThemeManager) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_applyTheme) {
                data.enforceInterface(DESCRIPTOR);
                boolean applied = applyTheme(data.readString(), data.readString(), data.readString());
                // The marker goes before the result, because the proxy's readException reads it
                // first.
                reply.writeNoException();
                reply.writeInt(applied ? 1 : 0);
                return true;
            }
            // Any other code falls back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ThemeManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean applyTheme(String packageName, String themeKey, String referrer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(themeKey);
                    data.writeString(referrer);
                    // Flags 0 make the call synchronous, so it waits for the reply.
                    remote.transact(TRANSACTION_applyTheme, data, reply, 0);
                    // If the service reported an exception, it is rethrown here before the result
                    // is read.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels are recycled even if transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
