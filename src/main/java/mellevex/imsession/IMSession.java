package mellevex.imsession;

import java.io.PrintWriter;
import java.util.Properties;

/**
 * One user's session: its variables, the request's parameters and the page being written.
 */
public class IMSession
{
	public Properties sessionVariables;
	public Properties imRequest;
	public PrintWriter out;
	private String m_sprofileUser;

	public IMSession(String sprofileUser, Properties sessionVariables, Properties imRequest, PrintWriter out)
	{
		m_sprofileUser=sprofileUser;
		this.sessionVariables=sessionVariables;
		this.imRequest=imRequest;
		this.out=out;
	}

	/**
	 * @return the name of the session's user.
	 */
	public String getProfileUser()
	{
		return m_sprofileUser;
	}
}
