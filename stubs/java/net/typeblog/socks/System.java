// Stand-in for net.typeblog.socks.System, the JNI bridge to the tun2socks native library (not
// available here): plain Java that touches no descriptor. sendfd reports success (0, not -1)
// and hands the descriptor to nothing; jniclose leaves closing to the caller's
// ParcelFileDescriptor.close().
package net.typeblog.socks;

public class System {

    private System() {
    }

    public static int sendfd(int fd, String sock) {
        return 0;
    }

    public static void jniclose(int fd) {
    }
}
