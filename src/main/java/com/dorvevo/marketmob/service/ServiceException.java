/*
 * Checked exception that carries a numeric code, an optional sub-code and its own message string
 * in place of the inherited message.
 */
package com.dorvevo.marketmob.service;

public class ServiceException extends Exception
{
    /**
     * Both codes stay -1 unless a constructor sets them; only the three-argument constructor sets
     * subCode.
     */
    private int exCode = -1;
    private int subCode = -1;
    /**
     * Never passed to super, so getMessage() returns null, or the cause's toString() when a cause
     * is given.
     */
    private String exMessage;

    public ServiceException()
    {
    }

    public ServiceException(int exCode, int subCode, String exMessage)
    {
    	this.exCode = exCode;
    	this.subCode = subCode;
        this.exMessage = exMessage;
    }
    
    public ServiceException(int exCode, String exMessage)
    {
        this.exCode = exCode;
        this.exMessage = exMessage;
    }

    public ServiceException(int exCode, String exMessage, Throwable cause)
    {
        super(cause);
        this.exCode = exCode;
        this.exMessage = exMessage;
    }
    
    public ServiceException(int exCode, Throwable cause)
    {
        super(cause);
        this.exCode = exCode;
    }
    
    public String getExMessage()
    {
        return exMessage;
    }

    public void setExMessage(String exMessage)
    {
        this.exMessage = exMessage;
    }

    public void setExCode(int exCode)
    {
        this.exCode = exCode;
    }
    
    public int getExCode()
    {
        return exCode;
    }
    
    public int getSubCode() {
        return subCode;
    }
    
    @Override
    public String toString()
    {
        // Leaves out subCode and the cause.
        return "ServiceException [exCode=" + exCode + ", exMessage=" + exMessage + "]";
    }
}
