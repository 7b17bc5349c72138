package mellevex.imtables;

import mellevex.imsession.IMEnvBase;
import mellevex.util.Helper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The values of a field's list file, CONF/lists/&lt;fieldID&gt;.txt, one a line.
 */
public class ConfigFileResult
{
	private List<String> m_values=new ArrayList<String>();
	private int m_iindex=-1;

	/**
	 * @param sfieldID the field whose list is read.
	 * @param sunused not used by this library.
	 */
	public ConfigFileResult(String sfieldID, String sunused)
	{
		try{
			for(String sline:Helper.readTextFile(IMEnvBase.getEnv("CONF")+"/lists/"+sfieldID+".txt").split("\n"))
				if(sline.trim().length()>0)
					m_values.add(sline.trim());
		}catch(IOException ioe){/* no list file: no values */}
	}

	/**
	 * Steps to the next value.
	 * @return false when there is none.
	 */
	public boolean next()
	{
		return ++m_iindex<m_values.size();
	}
}
