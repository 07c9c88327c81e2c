import com.zc.common.ZCProject;
import com.zc.common.ZCProjectConfig;
import com.zc.component.datastream.ZCDatastream;
import com.zc.component.datastream.beans.ZCChannelDetails;
import com.zc.component.datastream.beans.ZCTokenResponse;

import java.util.List;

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
    }

    private static String setting(String name, String defaultValue) {
        return System.getenv().getOrDefault(name, defaultValue);
    }
}
