package com.britevel.dbapi;

public class ClassAttachException extends Exception
{
    /**
     * Values for getCauseInt. The constructor accepts any int, not just these.
     */
    public static final int	ERROR_BADADDRESS = 1;
    public static final int	ERROR_BADUSERNAME = 2;
    public static final int	ERROR_BADPASSWORD = 3;
    public static final int	ERROR_INVALIDARGUMENT = 4;
    public static final int	ERROR_UNABLETOCONNECT = 5;
    public static final int	ERROR_BADCLASS = 6;

    private	int	causeint;

    /**
     * Contruct with a specific message.
     * @param  msg  The message
     * @param  cause  The error number
     */
    public ClassAttachException(String msg, int cause)
    {
        super(msg);
        causeint = cause;
    }

	public int getCauseInt()
	{
		return causeint;
	}
	
};
