/*
 * Tests drive Start through its panel, with a new Start for each test. The saved helper builds a
 * full settings set, and find picks components out of the panel. test_button runs an in-memory
 * LDAP server so the test action can bind for real. The server list the panel reads is static, so
 * it is reset before each test.
 */
package EvlaRio;

import static org.junit.Assert.*;

import crushftp.handlers.Common;
import crushftp.server.ServerStatus;

import java.net.InetAddress;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;

import org.junit.Before;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

public class StartTest {
  Start plugin = new Start();

  @Before
  public void no_server_list() {
    // The server settings are shared statics, so a server list put there by one test would
    // otherwise show up in later ones.
    ServerStatus.server_settings = new Properties();
  }

  /**
   * Each text key holds "<key> value". Flags alternate by index: enabled, useLocalDirectory and
   * overwrite_vfs are "true", debug and authenticationOnly "false". The password is stored already
   * encoded, as the panel keeps it.
   */
  static Properties saved(String server_item, String password) {
    Properties p = new Properties();
    String[] keys = {"searchBase", "findUsernameBase", "adminUsername", "defaultDomain", "ldapURL", "usernameTemplate",
                     "searchFilter", "homeDirectory", "privs", "UserHome", "cache_minutes"};
    for (int x = 0; x < keys.length; x++) p.put(keys[x], keys[x] + " value");
    String[] flags = {"enabled", "debug", "useLocalDirectory", "authenticationOnly", "overwrite_vfs"};
    for (int x = 0; x < flags.length; x++) p.put(flags[x], (x % 2 == 0) + "");
    p.put("adminPassword", new Common().encode_pass(password, "DES"));
    p.put("server_item", server_item);
    return p;
  }

  /**
   * Looks only at direct children and counts matches down from index, so index 1 returns the
   * second match. It returns null when there are too few.
   */
  static Object find(java.awt.Container c, Class type, int index) {
    for (int x = 0; x < c.getComponentCount(); x++) {
      if (type.isInstance(c.getComponent(x)) && index-- == 0) return c.getComponent(x);
    }
    return null;
  }

  @Test
  public void panel_opens_on_settings_tab() {
    GUI gui = (GUI) plugin.getPrefsPanel();
    JTabbedPane tabs = (JTabbedPane) find(gui, JTabbedPane.class, 0);
    assertEquals(2, tabs.getTabCount());
    assertEquals("Server", tabs.getTitleAt(0));
    // The first tab is titled Server, but the one selected at open is Settings.
    assertEquals("Settings", tabs.getTitleAt(tabs.getSelectedIndex()));
    assertEquals("Debug", ((JCheckBox) find(gui, JCheckBox.class, 0)).getText());
    assertEquals("Enabled", ((JCheckBox) find(gui, JCheckBox.class, 1)).getText());
    // A second call returns the same panel rather than building a new one.
    assertSame(gui, plugin.getPrefsPanel());
  }

  @Test
  public void saved_settings_come_back() {
    Properties saved = saved("All", "s3cret pass");
    plugin.setSettings(saved);
    plugin.getPrefsPanel();
    Properties back = plugin.getSettings();
    assertEquals(saved, back);
    // The password comes back still encoded, and decoding it gives the original text.
    assertFalse(back.getProperty("adminPassword").contains("s3cret"));
    assertEquals("s3cret pass", new Common().decode_pass(back.getProperty("adminPassword")));
  }

  @Test
  public void server_item_selected_from_server_list() {
    Vector server_list = new Vector();
    Properties server = new Properties();
    server.put("ip", "127.0.0.1");
    server_list.addElement(server);
    server = new Properties();
    server.put("ip", "127.0.0.2");
    server.put("port", "2121");
    server_list.addElement(server);
    ServerStatus.server_settings.put("server_list", server_list);
    plugin.setSettings(saved("127.0.0.2_2121", ""));
    JComboBox combo = (JComboBox) find((java.awt.Container) ((JTabbedPane) find(plugin.getPrefsPanel(), JTabbedPane.class, 0)).getComponentAt(1), JComboBox.class, 0);
    // "All" comes first, then one entry per server as ip_port. A server with no port is shown with
    // 21.
    assertEquals(3, combo.getItemCount());
    assertEquals("All", combo.getItemAt(0));
    assertEquals("127.0.0.1_21", combo.getItemAt(1));
    assertEquals("127.0.0.2_2121", plugin.getSettings().getProperty("server_item"));
  }

  @Test
  public void unknown_server_item_without_server_list_leaves_all() {
    plugin.setSettings(saved("127.0.0.9_21", ""));
    plugin.getPrefsPanel();
    // With no server list the unknown saved item cannot be matched, so the selection falls back to
    // "All".
    assertEquals("All", plugin.getSettings().getProperty("server_item"));
  }

  String test_button(String password) throws Exception {
    InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
    // Port 0 lets the listener pick a free port, which is read back with getListenPort for the
    // URL.
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("test", InetAddress.getLoopbackAddress(), 0, null));
    InMemoryDirectoryServer ds = new InMemoryDirectoryServer(config);
    ds.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
    ds.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
    ds.add("dn: uid=admin,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: admin", "cn: admin",
           "sn: admin", "userPassword: right");
    ds.startListening();
    try {
      Properties p = saved("All", password);
      p.put("ldapURL", "ldap://127.0.0.1:" + ds.getListenPort());
      p.put("adminUsername", "admin");
      // The "?" is replaced by adminUsername, giving the admin entry added above, whose password
      // is "right".
      p.put("defaultDomain", "uid=?,ou=people,dc=example,dc=com");
      p.put("searchBase", "ou=people,dc=example,dc=com");
      GUI gui = (GUI) plugin.getPrefsPanel();
      gui.setSettings(p);
      // The panel already exists, so the settings go straight into it. The result is then read
      // from the Start's test_result.
      gui.test_btn_actionPerformed(null);
      return plugin.test_result;
    } finally {
      // Shutting down in finally stops the listener even when an assertion or bind fails.
      ds.shutDown(true);
    }
  }

  @Test
  public void test_settings_binds_as_admin() throws Exception {
    assertEquals("Success", test_button("right"));
  }

  @Test
  public void test_settings_shows_wrong_password() throws Exception {
    assertTrue(test_button("wrong").startsWith("javax.naming.AuthenticationException"));
  }
}
