package mellevex.layout.datasource;

import mellevex.imsession.IMSession;
import mellevex.imtables.IMBaseField;

/**
 * The record that a layout shows.
 */
public interface LayoutDataSource
{
	IMSession getSession();

	/**
	 * @return the name of the field's input in the edit form.
	 */
	String getFormInputName(IMBaseField field);

	boolean isEditable(IMBaseField field);

	/**
	 * @return the field's value, null where none.
	 */
	String getValue(String sfieldID);
}
