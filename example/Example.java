import com.zc.common.ZCProject;
import com.zc.common.ZCProjectConfig;
import com.zc.component.datastream.ZCDatastream;
import com.zc.component.datastream.beans.ZCChannelDetails;
import com.zc.component.datastream.beans.ZCCustomEvent;
import com.zc.component.datastream.beans.ZCDataStreamMessageEvent;
import com.zc.component.datastream.beans.ZCTokenResponse;
import com.zc.component.datastream.websocket.ZCDataStreamsEventListener;
import com.zc.component.datastream.websocket.ZCDataStreamsWebSocket;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Example: a caller of the SDK. It sets up a project from the settings, then runs the SDK's jobs
 * once each against the platform (the stand-in server of stubs/ on this machine) and prints what
 * comes back. Settings: ZC_PROJECT_ID and ZC_ACCESS_TOKEN (defaults fit stubs/seed.json), and those
 * that the SDK reads itself, ZC_APP_DOMAIN and X_ZOHO_CATALYST_RESOURCE_ID.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        ZCProject.initialize(new ZCProjectConfig(Long.valueOf(setting("ZC_PROJECT_ID", "4000000000123")),
                setting("ZC_ACCESS_TOKEN", "example-token")));

        ZCDatastream datastream = ZCDatastream.getInstance();
        List<ZCChannelDetails> channels = datastream.getAllChannels();
        System.out.println("Channels: " + channels);
        String channelId = channels.get(0).getId();
        System.out.println("Channel details: " + datastream.getChannelDetails(channelId));
        System.out.println("Live count: " + datastream.getLiveCount(channelId));
        System.out.println("Published with nobody subscribed: " + datastream.publishData(channelId, "hello"));
        System.out.println("Token pair by app user id: " + datastream.getTokenPair(channelId, 1001L));
        ZCTokenResponse token = datastream.getTokenPair(channelId, "example-connection");
        System.out.println("Token pair by connection name: " + token);

        ZCDataStreamsWebSocket socket = datastream.createWebSocketClient(token.getUrl(), token.getZuid(), token.getKey());
        CountDownLatch opened = new CountDownLatch(1);
        CountDownLatch received = new CountDownLatch(2);
        CountDownLatch closed = new CountDownLatch(1);
        socket.addEventListener(new ZCDataStreamsEventListener() {
            @Override
            public void onOpen(ZCCustomEvent event) {
                System.out.println("WebSocket open: " + event);
                opened.countDown();
            }

            @Override
            public void onClose(ZCCustomEvent event) {
                System.out.println("WebSocket closed: " + event);
                closed.countDown();
            }

            @Override
            public void onError(ZCCustomEvent event) {
                System.out.println("WebSocket error: " + event);
            }

            @Override
            public void onMessage(ZCDataStreamMessageEvent event) {
                System.out.println("WebSocket message: " + event);
                received.countDown();
            }

            @Override
            public void onPong(ZCCustomEvent event) {
                System.out.println("WebSocket pong: " + event);
            }
        });
        opened.await(10, TimeUnit.SECONDS);
        System.out.println("Session: " + socket.getSessionInfo() + ", state: " + socket.getConnectionState());
        socket.subscribe();
        Thread.sleep(500); // lets the server take the subscription before publishing
        System.out.println("Published: " + datastream.publishData(channelId, "order 41 shipped"));
        System.out.println("Published: " + datastream.publishData(channelId, "order 42 shipped"));
        received.await(10, TimeUnit.SECONDS);
        socket.sendAck();
        System.out.println("Live count: " + datastream.getLiveCount(channelId));
        socket.unsubscribe();
        socket.close();
        closed.await(10, TimeUnit.SECONDS);
    }

    private static String setting(String name, String defaultValue) {
        return System.getenv().getOrDefault(name, defaultValue);
    }
}
