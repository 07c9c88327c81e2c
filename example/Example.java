/*
 * Runs each SDK call once, top to bottom, on the main thread and prints what comes back. The order
 * is: default project setup, then the DataStreams REST calls, then a WebSocket session, then
 * SmartBrowz renders saved under target/example, then Dataverse lookups, and last the browser grid
 * queries and a stop. ZCProject.initialize has to run first, because every no-argument getInstance
 * below reads the default project; ZCDataverse.getInstance, for one, throws ZCClientException("No
 * Default project") without it. The listener's callbacks count down latches that main waits on, so
 * socket steps happen only after the matching event or after 10 seconds.
 */
import com.zc.common.ZCProject;
import com.zc.common.ZCProjectConfig;
import com.zc.component.datastream.ZCDatastream;
import com.zc.component.datastream.beans.ZCChannelDetails;
import com.zc.component.datastream.beans.ZCCustomEvent;
import com.zc.component.datastream.beans.ZCDataStreamMessageEvent;
import com.zc.component.datastream.beans.ZCTokenResponse;
import com.zc.component.datastream.websocket.ZCDataStreamsEventListener;
import com.zc.component.datastream.websocket.ZCDataStreamsWebSocket;
import com.zc.component.smartbrowz.ZCSmartBrowz;
import com.zc.component.smartbrowz.ZCSmartBrowzNavigationOptions;
import com.zc.component.smartbrowz.ZCSmartBrowzPDFOptions;
import com.zc.component.smartbrowz.ZCSmartBrowzPageOptions;
import com.zc.component.smartbrowz.ZCSmartBrowzScreenshotOptions;
import com.zc.component.smartbrowz.ZCSmartBrowzTemplateOptions;
import com.zc.component.smartbrowz.browsergrid.ZCBrowserGrid;
import com.zc.component.smartbrowz.browsergrid.ZCBrowserGridDetails;
import com.zc.component.smartbrowz.browsergrid.ZCBrowserGridNode;
import com.zc.component.smartbrowz.dataverse.ZCDataverse;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
        // Long.valueOf throws NumberFormatException when ZC_PROJECT_ID is not a whole number.
        // Because this is the first project initialized, it becomes the default one.
        ZCProject.initialize(new ZCProjectConfig(Long.valueOf(setting("ZC_PROJECT_ID", "4000000000123")),
                setting("ZC_ACCESS_TOKEN", "example-token")));

        ZCDatastream datastream = ZCDatastream.getInstance();
        List<ZCChannelDetails> channels = datastream.getAllChannels();
        System.out.println("Channels: " + channels);
        // Needs at least one channel: get(0) on an empty list throws IndexOutOfBoundsException.
        // The first channel's id is used for every later channel call.
        String channelId = channels.get(0).getId();
        System.out.println("Channel details: " + datastream.getChannelDetails(channelId));
        System.out.println("Live count: " + datastream.getLiveCount(channelId));
        System.out.println("Published with nobody subscribed: " + datastream.publishData(channelId, "hello"));
        // There are two getTokenPair overloads, one taking a numeric app user id and one taking a
        // connection name; only the second result is kept for the socket.
        System.out.println("Token pair by app user id: " + datastream.getTokenPair(channelId, 1001L));
        ZCTokenResponse token = datastream.getTokenPair(channelId, "example-connection");
        System.out.println("Token pair by connection name: " + token);

        // The socket is built from the url, zuid and key fields of the token pair fetched by
        // connection name.
        ZCDataStreamsWebSocket socket = datastream.createWebSocketClient(token.getUrl(), token.getZuid(), token.getKey());
        CountDownLatch opened = new CountDownLatch(1);
        // The count is 2 because two messages are published below, and each onMessage call counts
        // down once.
        CountDownLatch received = new CountDownLatch(2);
        CountDownLatch closed = new CountDownLatch(1);
        // onOpen, onClose and onMessage release latches that main waits on; onError and onPong
        // only print.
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
        // Waits until onOpen fires, up to 10 seconds, before reading session info. await's result
        // is not checked, so the run goes on after a timeout too.
        opened.await(10, TimeUnit.SECONDS);
        System.out.println("Session: " + socket.getSessionInfo() + ", state: " + socket.getConnectionState());
        // The subscription has to be in place before the publishes, or the two messages would not
        // reach this socket.
        socket.subscribe();
        Thread.sleep(500); // lets the server take the subscription before publishing
        System.out.println("Published: " + datastream.publishData(channelId, "order 41 shipped"));
        System.out.println("Published: " + datastream.publishData(channelId, "order 42 shipped"));
        // Waits for both published messages (the latch started at 2) before acknowledging them.
        received.await(10, TimeUnit.SECONDS);
        socket.sendAck();
        System.out.println("Live count: " + datastream.getLiveCount(channelId));
        // Unsubscribes first and then closes; the closed latch holds main until onClose reports
        // the end, or until 10 seconds pass.
        socket.unsubscribe();
        socket.close();
        closed.await(10, TimeUnit.SECONDS);

        ZCSmartBrowz smartBrowz = ZCSmartBrowz.getInstance();
        // This overload takes the HTML text itself as the page to render.
        save("page.pdf", smartBrowz.convertToPdf("<html><body><h1>Hello from the example</h1><p>Rendered as a PDF.</p></body></html>"));
        ZCSmartBrowzPDFOptions pdfOptions = ZCSmartBrowzPDFOptions.getInstance();
        pdfOptions.setFormat("Letter");
        pdfOptions.setLandscape(true);
        // Renders a page fetched from a URL in Letter format and landscape. Only the two PDF
        // options set here are changed on the options object.
        save("url.pdf", smartBrowz.convertToPdf("https://shop.example.com/pricing", pdfOptions, null, null));
        ZCSmartBrowzScreenshotOptions screenshotOptions = ZCSmartBrowzScreenshotOptions.getInstance();
        screenshotOptions.setType("png");
        ZCSmartBrowzPageOptions pageOptions = ZCSmartBrowzPageOptions.getInstance();
        pageOptions.setWidth(800);
        pageOptions.setHeight(600);
        ZCSmartBrowzNavigationOptions navigationOptions = ZCSmartBrowzNavigationOptions.getInstance();
        navigationOptions.setWaitTime(1000);
        // The screenshot is a PNG of an 800 by 600 pixel page, taken after waiting 1000 ms once
        // the page has loaded.
        save("screenshot.png", smartBrowz.takeScreenshot("<h1>Dashboard</h1>", screenshotOptions, pageOptions, navigationOptions));
        // Generates from a template by id alone, with no input; the call at 119 renders the same
        // template with field values.
        save("template.pdf", smartBrowz.generateFromTemplate(52000000000201L));
        ZCSmartBrowzTemplateOptions template = ZCSmartBrowzTemplateOptions.getInstance();
        template.setTemplateId(52000000000201L);
        template.setTemplateInput(Map.of("customer", "Acme Tools", "amount", "120.00"));
        save("invoice.pdf", smartBrowz.generateFromTemplate(template));

        // The Dataverse methods take a HashMap, and Map.of returns an immutable Map that is not
        // one, so it is copied into a new HashMap.
        HashMap<String, String> lead = new HashMap<>(Map.of("name", "Acme Tools"));
        ZCDataverse dataverse = ZCDataverse.getInstance();
        System.out.println("Enriched lead: " + dataverse.getEnrichedLead(lead));
        System.out.println("Tech stack: " + dataverse.findTechStack("https://www.acmetools.example"));
        System.out.println("Similar companies: " + dataverse.getSimilarCompanies(lead));

        ZCBrowserGrid browserGrid = ZCBrowserGrid.getInstance();
        // The no-argument getGrid lists all grids. get(0) below needs the list to be non-empty.
        List<ZCBrowserGridDetails> grids = browserGrid.getGrid();
        System.out.println("Grids: " + grids.stream().map(ZCBrowserGridDetails::getName).toList());
        // Looks up the same grid first by its id and then by its name, to show that both lookups
        // work.
        ZCBrowserGridDetails grid = browserGrid.getGrid(grids.get(0).getId());
        System.out.println("Grid by id: " + grid.getName() + ", created " + grid.getCreatedTime() + " by " + grid.getCreatedBy().getEmailId());
        System.out.println("Grid by name: " + browserGrid.getGrid(grid.getName()).getId());
        System.out.println("Node stats: " + stats(browserGrid.getGridNodes(grid.getId())));
        browserGrid.stopGrid(grid.getName());
        // Counters are read again after stopGrid, this time looking up nodes by grid name rather
        // than id.
        System.out.println("Node stats after stop: " + stats(browserGrid.getGridNodes(grid.getName())));
    }

    /**
     * Creates target/example if it is missing and copies the stream into the named file, replacing
     * any earlier file. The try-with-resources closes the caller's stream even when the copy
     * fails.
     */
    private static void save(String name, InputStream content) throws Exception {
        Path file = Files.createDirectories(Path.of("target", "example")).resolve(name);
        try (content) {
            Files.copy(content, file, StandardCopyOption.REPLACE_EXISTING);
        }
        System.out.println("Wrote " + file + ": " + Files.size(file) + " bytes");
    }

    /**
     * Puts the node count, live browser count and browser queue size on one line.
     */
    private static String stats(ZCBrowserGridNode node) {
        return "nodes=" + node.getNodeCount() + ", sessions=" + node.getLiveBrowsersCount() + ", queued=" + node.getBrowserQueueSize();
    }

    /**
     * Returns the environment variable's value when it is set, and the given default otherwise.
     */
    private static String setting(String name, String defaultValue) {
        return System.getenv().getOrDefault(name, defaultValue);
    }
}
