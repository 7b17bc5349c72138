package mellevex.imsession;

/**
 * The settings of the program.
 */
public class IMEnvBase
{
	/**
	 * @return the Java system property of that name, else the environment variable.
	 */
	public static String getEnv(String sname)
	{
		return System.getProperty(sname,System.getenv(sname));
	}
}
