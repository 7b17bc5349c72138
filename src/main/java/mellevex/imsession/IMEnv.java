package mellevex.imsession;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The settings of the program and its database.
 */
public class IMEnv extends IMEnvBase
{
	private static Connection m_db;

	/**
	 * @return the one shared connection, opened from the DB setting (a JDBC URL).
	 */
	public static synchronized Connection getDB() throws SQLException
	{
		if(m_db==null || m_db.isClosed())
			m_db=DriverManager.getConnection(getEnv("DB"));
		return m_db;
	}
}
