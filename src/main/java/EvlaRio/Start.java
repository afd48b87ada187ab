/*
 * Keeps the plug-in's settings and builds its preferences panel on first request, handing it the
 * settings if any were set. Once the panel exists, getSettings reads from the panel, not from the
 * stored field. testSettings binds to LDAP as the admin, reads the search base, stores the outcome
 * in test_result and shows it in a dialog.
 */
package EvlaRio;

import crushftp.handlers.Common;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class Start {
  Properties settings = null;
  GUI gui = null;
  String test_result = null;

  public JPanel getPrefsPanel() {
    if (gui == null) {
      gui = new GUI();
      gui.setParent(this);
      if (settings != null) gui.setSettings(settings);
    }
    return gui;
  }

  public void setSettings(Properties p) {
    settings = p;
  }

  public Properties getSettings() {
    if (gui != null) return gui.getSettings();
    return settings;
  }

  public void testSettings() {
    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
    env.put(Context.PROVIDER_URL, settings.getProperty("ldapURL"));
    env.put(Context.SECURITY_AUTHENTICATION, "simple");
    // The bind name is defaultDomain with "?" replaced by adminUsername, so
    // "uid=?,ou=people,dc=example,dc=com" and "admin" give
    // "uid=admin,ou=people,dc=example,dc=com".
    env.put(Context.SECURITY_PRINCIPAL, settings.getProperty("defaultDomain").replace("?", settings.getProperty("adminUsername")));
    env.put(Context.SECURITY_CREDENTIALS, new Common().decode_pass(settings.getProperty("adminPassword")));
    try {
      DirContext ctx = new InitialDirContext(env);
      try {
        // Reading the search base checks the URL, the bind and the base in one call, and the
        // finally block closes the context even when the read fails.
        ctx.getAttributes(settings.getProperty("searchBase"));
      } finally {
        ctx.close();
      }
      test_result = "Success";
    } catch (Exception e) {
      // On failure the result is the exception's text, such as an AuthenticationException for a
      // wrong password.
      test_result = e.toString();
    }
    JOptionPane.showMessageDialog(gui, test_result);
  }
}
