import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import uti.boxes.MessageBox;

public class DBWrapper
{ 
  private static final String username = "<db-user>";
  private static final String password = "<db-password>";
    
  private static String dbProtocol = "jdbc:mysql:";
  private static String dbHost = null, dbPort = null, dbName = null;
  private static String dbUser = null, dbPass = null, dbUrl = null;
  private static boolean driverLoaded = false;

  /* load the JDBC driver */
  public static final void loadDBDriver()
  {
    try
      {
        // Loading the class registers the driver with DriverManager. On any failure driverLoaded
        // stays false, and every query method then returns null or false.
        Class.forName("com.mysql.jdbc.Driver").newInstance();
        driverLoaded = true; 
      }
    catch(Exception e)
      {
        e.printStackTrace();
        new MessageBox(null, "Error", e.getMessage()).doModal();
      }
  }

  /* each setter rebuilds the connection URL from the current settings */
  public static final void setdbHost(String host)
  {
    dbHost = host;
    // Trailing slashes are stripped so the URL has exactly one '/' before the database name. A
    // null host throws NullPointerException here.
    while( dbHost.endsWith("/") )
      dbHost = dbHost.substring(0, dbHost.length()-1);
    // Fields not yet set appear as the text "null" in the URL, so host, port and name must all be
    // set before querying. For example, host "h//", port "3306" and name "d" give
    // "jdbc:mysql:h:3306/d".
    dbUrl = dbProtocol+dbHost+":"+dbPort+"/"+dbName;
  }

  
  public static final void setdbPort(String port)
  {
    dbPort = port;
    dbUrl = dbProtocol+dbHost+":"+dbPort+"/"+dbName;
  }

  public static final void setdbName(String name)
  {
    dbName = name;
    dbUrl = dbProtocol+dbHost+":"+dbPort+"/"+dbName;
  }

  /**
   * A null user falls back to the built-in account name.
   */
  public static final void setdbUser(String user)
  { dbUser = user== null ? username : user; }

  /**
   * A null password falls back to the built-in password.
   */
  public static final void setdbPass(String pass)
  { dbPass = pass== null ? password : pass; }

  /* performs an SQL query on the DB and returns the result
   * as a Vector of Hashtables with the column names as keys;
   * Strings, Integers and Dates are stored as String, Integer and
   * Date objects, respectively, in the Hashtables */
  public static final Vector queryResultVector(String query)
  {
    // Returns null, not an empty Vector, while no driver is loaded. Callers treat null as no
    // connection.
    if ( ! driverLoaded )
      { return(null); }
    Vector vec = new Vector();
    Connection con = null;
    try
      {
        // Each call opens and closes its own connection, on every path. Nothing is kept between
        // queries.
        con = DriverManager.getConnection(dbUrl, dbUser, dbPass);
        checkForWarning (con.getWarnings());
        Statement statement = con.createStatement();
        ResultSet  rset = statement.executeQuery(query);

        /* use Meta Data from DBMS to determine number of columns, their 
         * names, and corresponding types (this is important when using
         * * in SELECT statements)
         */
        ResultSetMetaData rsmd =rset.getMetaData();
        int    nrcols = rsmd.getColumnCount();
        if (nrcols==0)
          throw new Exception("No fieldInfo retrieved");
        int[]    type = new int[nrcols];
        String[] fieldname = new String[nrcols];
        for(int i=0;i<nrcols;++i)
          {
            // JDBC column indexes start at 1, arrays at 0.
            type[i] = rsmd.getColumnType(i+1);
            fieldname[i] = rsmd.getColumnName(i+1);
          }
        
        while (rset.next ())
          { 
            Hashtable rowHash= new Hashtable();
            int         intval;
            Date        dateval;
            String      strval;
            int         nr;
            
            for (int i=0;i<nrcols;++i)
              {
                nr = i + 1;
                // Columns of any other SQL type are left out of the row's Hashtable.
                switch( type[i] )
                  {                  	
                    case Types.VARCHAR:
                    case Types.LONGVARCHAR:
                      strval = rset.getString(nr);
                      // Hashtable does not accept null values, so a SQL NULL here or in a DATE
                      // column leaves the column out of the row's Hashtable.
                      if (strval != null)
                        rowHash.put(fieldname[i], strval);
                      break;
    
                    case Types.INTEGER:
                      // getInt returns 0 for SQL NULL, so NULL and zero both become Integer 0.
                      intval = rset.getInt(nr);
                      rowHash.put(fieldname[i], new Integer(intval));
                      break;
    
                    case Types.DATE:
                      dateval = rset.getDate(nr);
                      if (dateval != null)
                        rowHash.put(fieldname[i] , dateval);
                      break;
                  }
                
              }
            vec.addElement(rowHash);
          };
          rset.close();
          statement.close();
          con.close();        
      }
      catch(Exception e)
        {
          System.out.println(e.getMessage());
          e.printStackTrace();
          DriverManager.println(e.getMessage());
          // Any failure discards the rows already read.
          return(null);
        }
      finally
        {
          // closing the connection closes its statement and result set too
          try { if (con != null) con.close(); } catch(SQLException e) {}
        }
    return(vec);
  }

  /* execute an SQL query on the DB and returns the result; two columns
   * of Strings (given as inputs) are expected of which a list is 
   * created as a Hashtable to be returned (with content entries of the 
   * 1. column as keys and the matching 2. column entries, joined by
   * newlines, as values) */
  public static final Hashtable queryResultList(String query, String c1, String c2)
  {
    if ( ! driverLoaded )
      { return(null); }
    Hashtable list = new Hashtable();
    Connection con = null;
    try
      {
        con = DriverManager.getConnection(dbUrl, dbUser, dbPass);
        checkForWarning (con.getWarnings());
        Statement statement = con.createStatement();
        ResultSet  rset = statement.executeQuery(query);
        String key, content;
        while (rset.next ())
          { 
            // Columns are looked up by label, so c1 and c2 must name columns of the SELECT. Rows
            // sharing a key are joined in row order: rows (a,x) and (a,y) give a -> "x\ny". A row
            // with a NULL key or translation is left out, since Hashtable takes no null.
            key = rset.getString(c1);
            if (key == null || rset.getString(c2) == null)
              continue;
            content = (String) list.get(key);
            if(content == null)
              list.put(key, rset.getString(c2));
            else
              list.put(key, content+"\n"+rset.getString(c2));
          }
          rset.close();
          statement.close();
          con.close();        
      }
      catch(Exception e)
        {
          System.out.println(e.getMessage());
          e.printStackTrace();
          return(null);
        }
      finally
        {
          // closing the connection closes its statement and result set too
          try { if (con != null) con.close(); } catch(SQLException e) {}
        }
    return(list);
  }

  /* perform the SQL statement 'query' on the database;
   * it is returning TRUE when no error was found */
  public static final boolean executeUpdate(String query)
  {
    if ( ! driverLoaded )
      { return(false); }
    // num is still 0 unless the failure came after executeUpdate, so the count printed on error is
    // usually 0.
    int num = 0;
    Connection con = null;
    try
    {
      con = DriverManager.getConnection(dbUrl, dbUser, dbPass);
      checkForWarning (con.getWarnings());
      Statement statement = con.createStatement();
      num =  statement.executeUpdate(query);
      statement.close();
      con.close();
    }
    catch(Exception e)
    {
      System.out.println(e.getMessage());
      System.out.println(num);
      e.printStackTrace();            
      return(false);
    }
    finally
    {
      try { if (con != null) con.close(); } catch(SQLException e) {}
    }
      // The affected-row count is not passed back: an update matching no rows still returns true.
      return(true);
  }

  /* internal method, referenced in the query methods above;
   * enables easy checking for SQL Warnings for diagnostics/debugging */
  private static boolean checkForWarning (SQLWarning warn) throws SQLException
  {
    boolean hasWarnings = false;

    // Writes the whole warning chain to the DriverManager log writer. Output appears only if a log
    // writer has been set.
    if (warn != null)
      {
        DriverManager.println("\n *** Warning ***\n");
        hasWarnings = true;
        while (warn != null)
          {
            DriverManager.println("SQLState: " + warn.getSQLState());
            DriverManager.println("Message:  " + warn.getMessage());
            DriverManager.println("Vendor:   " + warn.getErrorCode());
            DriverManager.println("");
            warn = warn.getNextWarning();
          }
      }
    return hasWarnings;
  }
}
