// Stand-in for an outside package that cannot be had here (README.md, "Stand-ins").
package com.hp.jcore.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the management framework's property database: a working reader of a text file of
 * nodes. A line "[NODE]" starts a node, "key=value" lines belong to the node above them, blank
 * lines and "#" lines are skipped.
 */
public class PropertyDB
{
  private String dbName;
  private Hashtable nodes = new Hashtable();
  private Hashtable names = new Hashtable();

  public PropertyDB(File file) throws IOException
  {
    dbName = file.getPath();
    BufferedReader in = new BufferedReader(new FileReader(file));
    try
    {
      String node = null;
      String line;
      while ((line = in.readLine()) != null)
      {
        line = line.trim();
        if (line.length() == 0 || line.startsWith("#")) continue;
        if (line.startsWith("[") && line.endsWith("]"))
        {
          node = line.substring(1, line.length() - 1).trim();
          if (nodes.get(node) == null)
          {
            nodes.put(node, new Hashtable());
            names.put(node, new Vector());
          }
          continue;
        }
        int eq = line.indexOf('=');
        if (node == null || eq < 0) continue;
        String key = line.substring(0, eq).trim();
        Hashtable values = (Hashtable)nodes.get(node);
        if (values.put(key, line.substring(eq + 1).trim()) == null)
          ((Vector)names.get(node)).addElement(key);
      }
    }
    finally
    {
      in.close();
    }
  }

  public String getDBName()
  {
    return dbName;
  }

  public Vector getNames(String node)
  {
    return (Vector)names.get(node);
  }

  public String getString(String node, String key)
  {
    Hashtable values = (Hashtable)nodes.get(node);
    return values == null ? null : (String)values.get(key);
  }
}
