// Stand-in for the host's ServerStatus: only the settings that GUI.buildServerList reads. The host
// keeps under "server_list" a Vector of Properties, one per server, with "ip" and "port".
package crushftp.server;

import java.util.Properties;

public class ServerStatus {
  public static Properties server_settings = new Properties();
}
