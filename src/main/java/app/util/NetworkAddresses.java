/*
 * Collects the device's non-loopback IP addresses as one string, either IPv4 only or IPv6 only as
 * chosen by getIPv4. Each interface's addresses are visited in enumeration order and appended with
 * a separator that depends on the address family.
 */
package app.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetworkAddresses {
    
    public static String getAddresses(boolean getIPv4) 
    {
        String addr = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> netAddresses = Collections.list(intf.getInetAddresses());
                for (InetAddress inetAddress : netAddresses) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipaddr = inetAddress.getHostAddress();
                        // Only IPv6 text contains a colon, so a missing ':' marks IPv4.
                        boolean isIpv4 = ipaddr.indexOf(':')<0;
                        if (getIPv4) {
                            // Each IPv4 entry keeps a trailing ", ", so two addresses give
                            // "<first>, <second>, ".
                            if (isIpv4)
                                addr+=ipaddr+", ";
                        } else {
                            if (!isIpv4) {
                                int delim = ipaddr.indexOf('%'); // drop IPv6 zone suffix
                                ipaddr = delim<0 ? ipaddr.toUpperCase():ipaddr.substring(0, delim).toUpperCase();
                                addr+=ipaddr+"\n";
                            }
                        }
                    }
                }
            }
        } catch (Exception e) { }
        // Any exception ends the walk, and whatever was gathered so far is returned, or "" when
        // nothing was.
        return addr;
    }
}
