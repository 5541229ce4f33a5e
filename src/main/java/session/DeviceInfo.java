/*
 * Reads the hardware address of a named network interface and formats it as lowercase hex pairs
 * joined by colons. A missing interface, a missing address or a socket error all give "".
 */
package session;

import java.net.NetworkInterface;
import java.net.SocketException;

public final class DeviceInfo {
    /**
     * The MAC of the named network interface, e.g. "02:fc:00:00:00:01", or "" when there is none.
     */
    public static String macAddress(String interfaceName) {
        try {
            NetworkInterface nif = NetworkInterface.getByName(interfaceName);
            // getByName gives null for an unknown name, and getHardwareAddress gives null when the
            // interface has no address or it cannot be read.
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac == null) return "";
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // A colon comes before every byte but the first. %02x formats a negative byte as
                // its unsigned value, so byte -4 becomes "fc".
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (SocketException e) {
            return "";
        }
    }
}
