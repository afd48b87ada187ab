/*
 * Swing settings form for an LDAP login plugin: it lays out a Server tab and a Settings tab, plus
 * two checkboxes and a red notice, at fixed pixel positions. The form's values are converted to
 * and from a Properties object. The constructor runs jbInit, which builds the layout and then
 * fills the server combo from ServerStatus.server_settings. getSettings and setSettings use the
 * same keys, so one's output can be fed back into the other; the admin password is encoded on the
 * way out and decoded on the way in. The test button sends the current values to the object given
 * to setParent and then asks that object to test them.
 */
package EvlaRio;

import crushftp.handlers.Common;
import crushftp.server.ServerStatus;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Panel that holds every input as a field; nothing is stored elsewhere, so the on-screen widgets
 * are the only copy of the settings until getSettings is called.
 */
public class GUI extends JPanel {
  /**
   * Receiver for the test button, found by reflection. It is transient, so it is left out when the
   * panel is serialized. It stays null until setParent is called.
   */
  transient Object parent=null;
  private JPanel Server = new JPanel();
  private JTextField UserHome_field = new JTextField();
  private JLabel jLabel7 = new JLabel();
  private JCheckBox useLocalDirectory_cb = new JCheckBox();
  private JCheckBox enabled_cb = new JCheckBox();
  private JCheckBox debug_cb = new JCheckBox();
  /**
   * Instance field initializers run before this body, including those declared further down the
   * class, so every widget jbInit touches already exists.
   */
  public GUI() {
    try {
      jbInit();
    }
    catch(Exception e) {
      // A failure during layout is only printed, so the panel may be left with some components
      // missing.
      e.printStackTrace();
    }
  }
  private JTabbedPane tabbed_pane = new JTabbedPane();
  private JPanel Settings = new JPanel();
  private JTextField homeDirectory_field = new JTextField();
  private JLabel jLabel9 = new JLabel();
  private JTextField searchFilter_field = new JTextField();
  private JComboBox server_item_combo = new JComboBox();
  private JLabel jLabel10 = new JLabel();
  private JLabel jLabel11 = new JLabel();
  private JLabel jLabel12 = new JLabel();
  private JLabel jLabel13 = new JLabel();
  private JLabel jLabel14 = new JLabel();
  private JLabel jLabel6 = new JLabel();
  private JTextField findUsernameBase_field = new JTextField();
  private JLabel jLabel15 = new JLabel();
  private JLabel jLabel16 = new JLabel();
  private JLabel jLabel8 = new JLabel();
  private JTextField usernameTemplate_field = new JTextField();
  private JCheckBox overwrite_vfs_cb = new JCheckBox();
  private JCheckBox authenticationOnly_cb = new JCheckBox();
  private JLabel jLabel17 = new JLabel();
  private JLabel jLabel18 = new JLabel();
  private JTextField cache_minutes = new JTextField();
  private JLabel jLabel19 = new JLabel();
  private JTextField privs_field = new JTextField();
  /**
   * Final label with the notice text; jbInit colours it red, makes it bold and places it above the
   * tab pane.
   */
  private final JLabel lblThisPluginIs = new JLabel("This plugin is now obsolete.  Please use the EvlaRioGroup plugin instead.");
  public void setParent(Object parent){
	  this.parent=parent;
  }

  /**
   * Uses null layouts throughout, so each component needs explicit bounds, and a component added
   * without bounds would have zero size and not appear.
   */
  void jbInit() throws Exception {
    this.setLayout(null);
    enabled_cb.setText("Enabled");
    enabled_cb.setBounds(new Rectangle(15, 1, 81, 22));
    debug_cb.setText("Debug");
    debug_cb.setBounds(new Rectangle(93, 0, 100, 22));
    // These two checkboxes go straight on the outer panel, above the tab pane, rather than on
    // either tab.
    this.add(debug_cb,null);
    this.add(enabled_cb, null);
    jLabel1.setFont(new java.awt.Font("Arial", Font.PLAIN, 12));
    jLabel1.setText("Starting Location in LDAP Tree (Generally a group that the users are part of) :");
    jLabel1.setBounds(new Rectangle(13, 13, 499, 25));
    searchBase_field.setToolTipText("Example:cn=users,cn=domain,dn=com");
    searchBase_field.setBounds(new Rectangle(12, 35, 521, 22));
    adminUsername_field.setToolTipText("Just enter the username.");
    adminUsername_field.setBounds(new Rectangle(221,143,145,22));
    jLabel2.setBounds(new Rectangle(13, 141, 206, 29));
    jLabel2.setText("Admin Username (used for lookups) :");
    jLabel2.setFont(new java.awt.Font("Arial", Font.PLAIN, 12));
    jLabel3.setFont(new java.awt.Font("Arial", Font.PLAIN, 12));
    jLabel3.setText("Password :");
    jLabel3.setBounds(new Rectangle(373, 139, 75, 29));
    adminPassword_field.setBounds(new Rectangle(441, 141, 92, 22));
    defaultDomain_field.setToolTipText("Example:uid=?,cn=users,cn=domain,dn=com or for AD ?@domain.com");
    defaultDomain_field.setBounds(new Rectangle(177, 186, 356, 22));
    jLabel4.setBounds(new Rectangle(13, 184, 163, 29));
    jLabel4.setText("Domain to Use User Logins :");
    jLabel4.setFont(new java.awt.Font("Arial", Font.PLAIN, 12));
    jLabel5.setFont(new java.awt.Font("Arial", Font.PLAIN, 12));
    jLabel5.setText("LDAP Server URL :");
    jLabel5.setBounds(new Rectangle(13, 232, 110, 29));
    ldapURL_field.setBounds(new Rectangle(123, 234, 408, 22));
    test_btn.setBounds(new Rectangle(213, 257, 154, 32));
    test_btn.setText("Test Settings");
    // The anonymous listener only forwards the event, so the test logic lives in
    // test_btn_actionPerformed.
    test_btn.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          test_btn_actionPerformed(e);
        }
      });
    Server.setBorder(BorderFactory.createEtchedBorder());
    Server.setLayout(null);
    server_item_combo.setToolTipText("Allows you to specify the individual server that can use this plugin instance.");
    server_item_combo.setBounds(new Rectangle(85, 256, 183, 27));
    UserHome_field.setBounds(new Rectangle(157, 148, 338, 22));
    jLabel7.setBounds(new Rectangle(117, 146, 44, 29));
    jLabel7.setText("Path :");
    jLabel7.setFont(new java.awt.Font("Arial", Font.PLAIN, 12));
    useLocalDirectory_cb.setText("Use local directory if LDAP HomeDirectory not found?");
    useLocalDirectory_cb.setBounds(new Rectangle(117, 116, 376, 22));
    // The tab pane starts at y 46, which leaves the strip above it for the checkboxes (y 0 to 22)
    // and the notice label (from y 32).
    tabbed_pane.setBounds(new Rectangle(6, 46, 582, 342));
    Settings.setBorder(BorderFactory.createEtchedBorder());
    Settings.setLayout(null);
    homeDirectory_field.setBounds(new Rectangle(121, 73, 143, 22));
    jLabel9.setFont(new java.awt.Font("Arial", Font.PLAIN, 12));
    jLabel9.setToolTipText("");
    jLabel9.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel9.setText("HomeDirectory field:");
    // The label spans x -1 to 118 with trailing alignment, so its text ends just left of the field
    // at x 121.
    jLabel9.setBounds(new Rectangle(-1, 69, 119, 29));
    searchFilter_field.setBounds(new Rectangle(120, 13, 170, 22));
    jLabel10.setBounds(new Rectangle(27, 9, 91, 29));
    jLabel10.setText("Search Filter:");
    jLabel10.setToolTipText("");
    jLabel10.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel10.setFont(new java.awt.Font("Arial", Font.PLAIN, 12));
    jLabel11.setFont(new java.awt.Font("Arial", Font.PLAIN, 12));
    jLabel11.setToolTipText("");
    jLabel11.setText(" = %user_name% of user logging in.");
    jLabel11.setBounds(new Rectangle(293, 9, 246, 29));
    jLabel12.setBounds(new Rectangle(124, 33, 438, 29));
    jLabel12.setText("Tree will be searched for a field that has the username of the user who is logging in.");
    jLabel12.setToolTipText("");
    jLabel12.setFont(new java.awt.Font("Arial", Font.PLAIN, 10));
    jLabel13.setFont(new java.awt.Font("Arial", Font.PLAIN, 10));
    jLabel13.setToolTipText("");
    jLabel13.setText("This field will be used for the users 'home' folder.  If not found...see below.");
    jLabel13.setBounds(new Rectangle(124, 92, 362, 29));
    jLabel14.setFont(new java.awt.Font("Arial", Font.PLAIN, 10));
    jLabel14.setText("The '?' will be replaced at login time.  AD uses the format ?@domain.com");
    jLabel14.setBounds(new Rectangle(177, 209, 358, 14));
    jLabel6.setBounds(new Rectangle(13, 75, 506, 25));
    jLabel6.setText("Starting User Search Location: (usually the same as the above):");
    jLabel6.setFont(new java.awt.Font("Arial", Font.PLAIN, 12));
    findUsernameBase_field.setBounds(new Rectangle(11, 97, 521, 22));
    findUsernameBase_field.setToolTipText("Example:cn=users,cn=domain,dn=com");
    jLabel15.setBounds(new Rectangle(14, 121, 519, 14));
    jLabel15.setText("Used to find the user and verify they have a 'memberOf' that matches the above group path.");
    jLabel15.setFont(new java.awt.Font("Arial", Font.PLAIN, 10));
    jLabel16.setFont(new java.awt.Font("Arial", Font.PLAIN, 10));
    jLabel16.setText("Users must either be in this group, or be a member of this group.");
    jLabel16.setBounds(new Rectangle(14, 59, 338, 14));
    jLabel8.setBounds(new Rectangle(5, 181, 229, 29));
    jLabel8.setText("CrushFTP Username to use as template:");
    jLabel8.setFont(new java.awt.Font("Arial", Font.PLAIN, 12));
    usernameTemplate_field.setBounds(new Rectangle(229, 183, 149, 22));
    overwrite_vfs_cb.setBounds(new Rectangle(382, 183, 175, 22));
    overwrite_vfs_cb.setText("Overwrite VFS items?");
    authenticationOnly_cb.setToolTipText("If this is enabled, LDAP is only used for authentication.  THe CrushFTP UserManager will have all the settings and directory access.");
    authenticationOnly_cb.setText("LDAP only used for authentication (User Manager defines users.)");
    authenticationOnly_cb.setBounds(new Rectangle(7, 223, 491, 22));
    jLabel17.setFont(new java.awt.Font("Arial", Font.PLAIN, 12));
    jLabel17.setText("Server Item:");
    jLabel17.setBounds(new Rectangle(7, 254, 88, 29));
    jLabel18.setFont(new java.awt.Font("Arial", Font.PLAIN, 12));
    jLabel18.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel18.setToolTipText("");
    jLabel18.setText("LDAP Cache Timeout:");
    jLabel18.setBounds(new Rectangle(303, 251, 157, 29));
    cache_minutes.setToolTipText("In Minutes.");
    cache_minutes.setBounds(new Rectangle(475, 253, 51, 22));
    jLabel19.setFont(new java.awt.Font("Arial", Font.PLAIN, 12));
    jLabel19.setText("Privs :");
    jLabel19.setBounds(new Rectangle(270, 70, 44, 29));
    privs_field.setBounds(new Rectangle(309, 73, 143, 22));
    Server.add(jLabel1, null);
    Server.add(test_btn, null);
    Server.add(ldapURL_field, null);
    Server.add(jLabel5, null);
    Server.add(jLabel14, null);
    Server.add(defaultDomain_field, null);
    Server.add(jLabel4, null);
    Server.add(jLabel2, null);
    Server.add(adminUsername_field, null);
    Server.add(jLabel3, null);
    Server.add(adminPassword_field, null);
    Server.add(jLabel15, null);
    Server.add(findUsernameBase_field, null);
    Server.add(jLabel6, null);
    Server.add(jLabel16, null);
    Server.add(searchBase_field, null);
    Settings.add(homeDirectory_field, null);
    Settings.add(jLabel11, null);
    Settings.add(searchFilter_field, null);
    Settings.add(jLabel10, null);
    Settings.add(jLabel9, null);
    Settings.add(jLabel12, null);
    Settings.add(jLabel13, null);
    Settings.add(useLocalDirectory_cb, null);
    Settings.add(jLabel7, null);
    Settings.add(UserHome_field, null);
    Settings.add(overwrite_vfs_cb, null);
    Settings.add(jLabel8, null);
    Settings.add(usernameTemplate_field, null);
    Settings.add(authenticationOnly_cb, null);
    Settings.add(jLabel17, null);
    Settings.add(server_item_combo, null);
    Settings.add(jLabel18, null);
    Settings.add(cache_minutes, null);
    Settings.add(jLabel19, null);
    Settings.add(privs_field, null);
    this.add(tabbed_pane, null);
    tabbed_pane.add(Server, "Server");
    tabbed_pane.add(Settings, "Settings");
    // Server is added at index 0 and Settings at index 1, so the panel opens on the Settings tab.
    tabbed_pane.setSelectedIndex(1);
    
    lblThisPluginIs.setHorizontalAlignment(SwingConstants.CENTER);
    lblThisPluginIs.setFont(new Font("Arial", Font.BOLD, 13));
    lblThisPluginIs.setForeground(Color.RED);
    lblThisPluginIs.setBounds(17, 32, 558, 16);
    add(lblThisPluginIs);
    // The combo is filled last, so its entries exist before any later setSettings call tries to
    // select one of them.
    buildServerList();
  }

  /**
   * Builds a fresh Properties each call. Checkbox states become the strings "true" or "false"
   * through concatenation, and text fields are copied as typed, including empty strings.
   */
  public Properties getSettings() {
	  Properties p=new Properties();
	  p.put("enabled", enabled_cb.isSelected() + "");
	  p.put("debug", debug_cb.isSelected() + "");
	  p.put("searchBase", searchBase_field.getText());
	  p.put("findUsernameBase", findUsernameBase_field.getText());
	  p.put("adminUsername", adminUsername_field.getText());
	  // The password is encoded with Common.encode_pass using "DES"; setSettings reverses this
	  // with decode_pass, so only the encoded form appears in the returned Properties.
	  p.put("adminPassword", new Common().encode_pass(new String(adminPassword_field.getPassword()), "DES"));
	  p.put("defaultDomain", defaultDomain_field.getText());
	  p.put("ldapURL", ldapURL_field.getText());
	  
	  p.put("usernameTemplate", usernameTemplate_field.getText());
	  p.put("searchFilter", searchFilter_field.getText());
	  p.put("homeDirectory", homeDirectory_field.getText());
	  p.put("privs", privs_field.getText());
	  p.put("UserHome", UserHome_field.getText());
	  p.put("cache_minutes", cache_minutes.getText());
	  
	  p.put("useLocalDirectory", useLocalDirectory_cb.isSelected() + "");
	  p.put("authenticationOnly", authenticationOnly_cb.isSelected() + "");
	  p.put("overwrite_vfs", overwrite_vfs_cb.isSelected() + "");

	  // Stored as the selected Object itself. After buildServerList this is a String such as "All"
	  // or an ip_port label.
	  p.put("server_item", server_item_combo.getSelectedItem());
	  return p;
  }
  
  /**
   * Expects the key set that getSettings writes. A missing checkbox key makes getProperty return
   * null, so the equalsIgnoreCase call on it throws.
   */
  public void setSettings(Properties p) {
	  // The comparison ignores case, so "TRUE" or "True" ticks the box, while any other value,
	  // including "yes", leaves it unticked.
	  enabled_cb.setSelected(p.getProperty("enabled").equalsIgnoreCase("true"));
	  debug_cb.setSelected(p.getProperty("debug").equalsIgnoreCase("true"));
	  searchBase_field.setText(p.getProperty("searchBase"));
	  findUsernameBase_field.setText(p.getProperty("findUsernameBase"));
	  adminUsername_field.setText(p.getProperty("adminUsername"));
	  // Reverses the encoding applied in getSettings, so a Properties from getSettings restores
	  // the same plain password.
	  adminPassword_field.setText(new Common().decode_pass(p.getProperty("adminPassword")));
	  defaultDomain_field.setText(p.getProperty("defaultDomain"));
	  ldapURL_field.setText(p.getProperty("ldapURL"));
	  
	  usernameTemplate_field.setText(p.getProperty("usernameTemplate"));
	  searchFilter_field.setText(p.getProperty("searchFilter"));
	  homeDirectory_field.setText(p.getProperty("homeDirectory"));
	  privs_field.setText(p.getProperty("privs"));
	  UserHome_field.setText(p.getProperty("UserHome"));
	  cache_minutes.setText(p.getProperty("cache_minutes"));
	  
	  useLocalDirectory_cb.setSelected(p.getProperty("useLocalDirectory").equalsIgnoreCase("true"));
	  authenticationOnly_cb.setSelected(p.getProperty("authenticationOnly").equalsIgnoreCase("true"));
	  overwrite_vfs_cb.setSelected(p.getProperty("overwrite_vfs").equalsIgnoreCase("true"));

	  // A JComboBox that is not editable ignores a value that is not already in its list. The
	  // saved server_item therefore only takes effect if it matches "All" or a current ip_port
	  // entry.
	  server_item_combo.setSelectedItem(p.getProperty("server_item"));
  }
  
  /**
   * Clears the combo first, so repeated calls rebuild the list instead of appending duplicates,
   * and "All" is always the first entry.
   */
  public void buildServerList() {
    this.server_item_combo.removeAllItems();
    
    server_item_combo.addItem("All");
    
    try {
      // Reads the shared global server settings. If "server_list" is absent, the null Vector
      // throws inside the try and the combo keeps only "All".
      java.util.Vector the_server_list = (java.util.Vector)
          ServerStatus.server_settings.get("server_list");

      for (int x = 0; x < the_server_list.size(); x++) {
        // Each entry is cloned before it is read, so the lookups run against a copy rather than
        // the shared Properties.
        java.util.Properties server_item = (Properties) ((java.util.Properties) the_server_list.elementAt(x)).clone();
        // Label format is ip + "_" + port, with defaults for absent keys. For example, an entry
        // with no ip and port "990" becomes "lookup_990", and one with neither key becomes
        // "lookup_21".
        server_item_combo.addItem(server_item.getProperty("ip", "lookup") +
                                  "_" +
                                  server_item.getProperty("port", "21"));
      }
    } catch (Exception e) {
      // A failure part-way through leaves "All" plus whichever entries were added before the
      // error.
      e.printStackTrace();
    }
  }

  /**
   * These fields are declared after the methods but are still initialized before the constructor
   * body runs, because all field initializers run first in textual order.
   */
  private JLabel jLabel1 = new JLabel();
  private JTextField searchBase_field = new JTextField();
  private JTextField adminUsername_field = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  /**
   * A password field, so getSettings reads it with getPassword as a char array and turns it into a
   * String before encoding it.
   */
  private JPasswordField adminPassword_field = new JPasswordField();
  private JTextField defaultDomain_field = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JTextField ldapURL_field = new JTextField();
  private JButton test_btn = new JButton();
  /**
   * Takes a snapshot of the current, unsaved form values and passes them to parent before asking
   * it to test. This order means the test sees what is on screen rather than any stored
   * configuration.
   */
  void test_btn_actionPerformed(ActionEvent e) {
	  Properties p=getSettings();
	  // Any exception, such as a null parent or a parent without these public methods, is caught
	  // and dropped, so the click then has no visible effect.
	  try{
	      // new Properties().getClass() is Properties.class. getMethod matches parameter types
	      // exactly and only finds public methods, so parent needs a public setSettings declared
	      // with a Properties parameter.
	      Method setSettings = parent.getClass().getMethod("setSettings",new Properties().getClass());
	      setSettings.invoke(parent,new Object[]{p});
	      // A null parameter-type array is treated as an empty one, so this looks up a public
	      // no-argument testSettings, which is invoked with no arguments.
	      Method testSettings = parent.getClass().getMethod("testSettings",null);
	      testSettings.invoke(parent,null);
	  }catch(Exception ee){}
  }
}
