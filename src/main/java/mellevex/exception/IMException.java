package mellevex.exception;

/**
 * Thrown when a layout part is badly configured.
 */
public class IMException extends Exception
{
	public IMException(String message)
	{
		super(message);
	}
}
