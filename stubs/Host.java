// Example host: does the file server's part for this plug-in and no more. Arguments: the settings
// file, then the host's servers as ip:port (the port may be left out). It loads EvlaRio.Start,
// gives it the saved settings, shows its panel and stores its settings when the window is closed.
import crushftp.server.ServerStatus;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;

import EvlaRio.Start;

public class Host {
  public static void main(String[] args) throws Exception {
    final File settings_file = new File(args[0]);
    Vector server_list = new Vector();
    for (int x = 1; x < args.length; x++) {
      String[] ip_port = args[x].split(":");
      Properties server = new Properties();
      server.put("ip", ip_port[0]);
      if (ip_port.length > 1) server.put("port", ip_port[1]);
      server_list.addElement(server);
    }
    ServerStatus.server_settings.put("server_list", server_list);
    final Start plugin = new Start();
    if (settings_file.exists()) {
      Properties saved = new Properties();
      FileInputStream in = new FileInputStream(settings_file);
      saved.load(in);
      in.close();
      plugin.setSettings(saved);
    }
    JFrame frame = new JFrame("Security");
    frame.getContentPane().add(plugin.getPrefsPanel());
    frame.setSize(600, 430);
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        try {
          FileOutputStream out = new FileOutputStream(settings_file);
          plugin.getSettings().store(out, null);
          out.close();
        } catch (Exception ee) {
          ee.printStackTrace();
        }
        System.exit(0);
      }
    });
    frame.setVisible(true);
  }
}
