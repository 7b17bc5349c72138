package mellevex.layout.macro.input;

import mellevex.exception.IMException;
import mellevex.imsession.IMEnv;
import mellevex.imsession.IMEnvBase;
import mellevex.imsession.IMSession;
import mellevex.imtables.ConfigFileResult;
import mellevex.imtables.IMBaseFieldManager;
import mellevex.imtables.WorklistTableParams;
import mellevex.jsputil.EditToolbox;
import mellevex.layout.LayoutPart;
import mellevex.layout.OperatingMode;
import mellevex.layout.datasource.DBLayoutFactory;
import mellevex.layout.datasource.LayoutDataSource;
import mellevex.util.Helper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The generic macro for displaying any field in the Dcstudy table.
 * 
 */
public class GenericSelectableInputMacro extends GenericDBInputMacro
{
	public static final String USELISTFILE="useListFile";
	private boolean m_buseListFile;
	
	/**
	 * The basic constructor for a Text part.
	 * 
	 * @param dbLayoutPart A reference to the LayoutPart which is
	 *  generating this Text object.
	 */
	public GenericSelectableInputMacro(LayoutPart dbLayoutPart)
	{
		super(dbLayoutPart);
	}
	@Override
	public void checkProperties() throws IMException
	{
		super.checkProperties();
		m_buseListFile=("true".equals(getProperty(USELISTFILE)));
		if(!m_buseListFile){
			String sblockID=getID();
			if(sblockID==null)
				sblockID="";
			else
				sblockID=" "+sblockID;
			//TODO can't handle fields not in Dcstudy yet.
			if(!IMBaseFieldManager.staticGetTableNames(m_field.m_sfieldID).contains
							(DBLayoutFactory.studyTable)){
				throw new IMException("Bad field \""+m_field.m_sfieldID+"\" in "+sblockID+", the genericSelectableInputMacro is currently limited to " +
						"fields of the Dcstudy table unless the \""+USELISTFILE+"\" parameter is present.");
			}
			String sdbname=IMBaseFieldManager.staticGetDbName(m_field.m_sfieldID);
			if(sdbname==null || sdbname.length()==0)
				throw new IMException("DBNAME for colid \""+m_field.m_sfieldID+"\" could not be found in GenericSelectableInputMacro"+sblockID+".");
		}
	}


	
	@Override
	public String getHtml(String prest, OperatingMode mode, LayoutDataSource dataSource, String prelim)
	{
		if(this.isReadOnly(mode,dataSource))
		{
			return super.getHtml(prest, mode, dataSource, prelim);
		}
		
		StringBuilder sb=new StringBuilder(super.getHtml(prest, mode, dataSource, prelim));
		String sformName=dataSource.getSession().sessionVariables.getProperty("formName","editForm");

		if(m_buseListFile){
			ConfigFileResult cfr=new ConfigFileResult(m_field.m_sfieldID,null);
			if(cfr.next()){
				sb.append(EditToolbox.getSelectButton(dataSource.getSession(),dataSource.getFormInputName(m_field), 
							sformName,this.getValue(dataSource),"select value from a list",true));
			}else{
				int inumOptionsLimit=-1;
				try{inumOptionsLimit=Integer.parseInt(Helper.readTextFile(IMEnvBase.getEnv("CONF")+"/searchSelectOptionsLimit.cfg"));}
				catch(Throwable t){/* no op, this means we don't check for the max number
							of options in list */}
				
				//fields not in the study table get no select button here
				boolean bshow=true;
				if(inumOptionsLimit==0 ||
						!IMBaseFieldManager.staticGetTableNames(
								m_field.m_sfieldID).contains(DBLayoutFactory.studyTable))
					bshow=false;
				else if(inumOptionsLimit>0){
					int inumoptions=0;
					try{//the button is only shown if the number of distinct values is below the limit
						IMSession s=dataSource.getSession();
						WorklistTableParams wtp=new WorklistTableParams(s.imRequest,s.getProfileUser());
						wtp.setDefaultFields(new String[0]);
						String sfilter=wtp.getAccessFilterClause();
						if(!"".equals(sfilter)){
							//turn the filter into a WHERE clause by dropping its first five characters
							sfilter=" WHERE "+sfilter.substring(5);
						}
						String squery="select count(distinct "+IMBaseFieldManager.
										staticGetDbName(m_field.m_sfieldID)+
										") as NUMOFREC from "+DBLayoutFactory.studyTable+sfilter;
						try(PreparedStatement ps=IMEnv.getDB().prepareStatement(squery);
								ResultSet rs=ps.executeQuery()){
							if(rs.next()){
								inumoptions=rs.getInt("NUMOFREC");
								bshow=inumoptions<inumOptionsLimit;
							}else
								bshow=false;
						}
					}catch(SQLException sqle){
						bshow=false;
					}
				}
				if(bshow){
					sb.append(EditToolbox.getSelectButton(dataSource.getSession(),
							dataSource.getFormInputName(m_field),sformName,
							this.getValue(dataSource),"select value from a list",false));
				}
			}
		}else{
			sb.append(EditToolbox.getSelectButton(dataSource.getSession(),dataSource.getFormInputName(m_field), 
					sformName,this.getValue(dataSource),"select value from a list",false));
		}
		return sb.toString();
	}
}
