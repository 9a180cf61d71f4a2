/*
 * Tests NxMethods' fetch and regex helpers without Robolectric.
 */
package com.quarotia.rahul.broadbandusagepro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

public class NxMethodsTest {

    @Test
    public void gives_an_empty_page_where_nothing_listens() throws Exception {
        int port;
        // Binds a free loopback port and closes it at once, so nothing listens and the fetch gives
        // "".
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        assertEquals("", NxMethods.GetSourceCodeOfWebsite("http://127.0.0.1:" + port + "/"));
    }

    @Test
    public void gives_group_one_of_every_match_in_order() {
        // Lazy .*? stops at the first quote, and an empty value still gives "".
        assertEquals(Arrays.asList("2", "1", ""),
                NxMethods.ArrayListRegex("value=\"(.*?)\"", "value=\"2\" x value=\"1\" value=\"\""));
    }
}
