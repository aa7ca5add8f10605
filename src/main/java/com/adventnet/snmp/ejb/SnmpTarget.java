/*
 * Declares the remote EJB interface through which clients drive one SNMP target: connection and
 * security settings, a list of OIDs, and request methods for GET, GET-NEXT, GET-BULK, SET, traps
 * and informs. Because it extends EJBObject, every method declares RemoteException and is called
 * through a container stub. SnmpTargetEJB has methods of the same names that hand each call to a
 * single RMI target it holds, so setters and getters change or read state kept on that one target
 * across calls. The request methods that take no OID therefore act on values set beforehand, and
 * getErrorCode and getErrorString describe the last request sent.
 */
package com.adventnet.snmp.ejb;

import com.adventnet.snmp.rmi.MibOperations;
import com.adventnet.snmp.rmi.ResultListener;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface SnmpTarget extends EJBObject
{

/**
 * These PDU codes are signed bytes, and the cast is needed because 0xa0 is 160, above
 * Byte.MAX_VALUE of 127. SNMPGET therefore holds -96, and comparing it with an int 160 fails
 * unless the byte is first masked with 0xff.
 */
public static final byte SNMPGET     = (byte)0xa0;
public static final byte SNMPGETNEXT = (byte)0xa1;
public static final byte SNMPRESPONSE= (byte)0xa2;
public static final byte SNMPSET     = (byte)0xa3;
public static final byte SNMPTRAP    = (byte)0xa4;


/**
 * The run continues from 0xa5 to 0xa8, which is -91 to -88 as bytes, so the nine codes from
 * SNMPGET to SNMPREPORT are consecutive and distinct.
 */
public static final byte SNMPGETBULK = (byte)0xa5;
public static final byte SNMPINFORM  = (byte)0xa6;
public static final byte SNMPV2TRAP  = (byte)0xa7;
public static final byte SNMPREPORT  = (byte)0xa8;


/**
 * This constant represent the SNMP Version1
 */
public static final int VERSION1     = 0x00;
/**
 * This constant represent the SNMP Version2c
 */
public static final int VERSION2C    = 0x01;
/**
 * This constant represent the SNMP Version3
 */
public static final int VERSION3        = 0x03;

/**
 * These authentication codes (20, 21, 22) share the int type of setAuthProtocol and
 * getAuthProtocol and do not overlap the version values 0, 1 and 3. No version constant has the
 * value 2.
 */
public static final int NO_AUTH	        = 20;
public static final int MD5_AUTH        = 21;
public static final int SHA_AUTH        = 22;





public  void setDebug(boolean debug) throws java.rmi.RemoteException;



/**
 * Return the error code of the last request.
 *@return a <I>ErrorCode</I> representing the err_code
 */
public int getErrorCode () throws java.rmi.RemoteException;

/**
 * get equivalent Error for the Error_code returned for the last Request sent
 *@return the <I>ErrorString</I> represeting the Error string
 */
public String getErrorString() throws java.rmi.RemoteException;

/**
 * Set the MaxNumRows value used in GetBulkRequest
 *@param maxnumrows value to be set
 *@see #getMaxNumRows()
 */

public void setMaxNumRows(int maxnumrows) throws java.rmi.RemoteException;

/**
 * Set the  MaxRepetitions value used in GetBulkRequest
 *@param max_repetitions value to be set
 *@see #getMaxRepetitions()
 */
public void setMaxRepetitions(int max_repetitions) throws java.rmi.RemoteException;
 

/**
 * Set the  NonRepeaters value used in GetBulkRequest
 *@param non_repeaters value to be set
 *@see #getNonRepeaters()
 */
public void setNonRepeaters(int non_repeaters) throws java.rmi.RemoteException;


/**
 * SnmpTargetEJB does no checking here, so an empty or null host reaches the RMI target exactly as
 * given.
 */
public  void setTargetHost(String host) throws java.rmi.RemoteException;

/**
 * The write community is kept apart from the one set by setCommunity, and each has its own getter,
 * so the two may hold different strings.
 */
public  void setWriteCommunity(String wcom) throws java.rmi.RemoteException;

public  void setCommunity(String community) throws java.rmi.RemoteException;

/**
 * Like the other plain setters, this is forwarded without a try block, so a RemoteException from
 * the RMI target reaches the caller unchanged.
 */
public  void setSendTimeoutEvents(boolean sendevents) throws java.rmi.RemoteException;

/**
 * Timeout and retries are plain ints with no range check in SnmpTargetEJB, so zero or negative
 * values reach the RMI target as given.
 */
public  void setTimeout(int timeout)  throws java.rmi.RemoteException;

public  void setRetries(int retries) throws java.rmi.RemoteException;

public  void setAttemptPartial(boolean partial_success)  throws java.rmi.RemoteException;

/**
 * Gets the MaxRepetitions value used in GetBulkRequest
 *@return value of the MaxRepetitions value used in GetBulkRequest
 *@see #setMaxRepetitions(int max_repetitions)
 */
public int getMaxRepetitions() throws java.rmi.RemoteException;

public  int getMaxNumRows() throws java.rmi.RemoteException;

/**
 * Gets the NonRepeaters value used in GetBulkRequest
 *@return value of the NonRepeaters value used in GetBulkRequest
 *@see #setNonRepeaters(int non_repeaters)
 */
public int getNonRepeaters() throws java.rmi.RemoteException;

/**
 * This method is used to check whether the auto serialize is enabled.
 *@return  <I>true</I> if Auto Serialization is enabled; <I>false</I> if not
 */
public boolean isSerialize() throws java.rmi.RemoteException;


/**
 * Compare the result against VERSION1, VERSION2C and VERSION3 rather than assuming consecutive
 * numbers, because VERSION3 is 3, not 2.
 */
public  int getSnmpVersion()  throws java.rmi.RemoteException;

public  int getSecurityModel() throws java.rmi.RemoteException;

/**
 * This returns a String, while setSecurityLevel takes a byte, so a value read here cannot be
 * passed straight back to the setter.
 */
public  String getSecurityLevel() throws java.rmi.RemoteException;

public  int getAuthProtocol() throws java.rmi.RemoteException;

public  String getAuthPassword() throws java.rmi.RemoteException;

public  String getPrivPassword() throws java.rmi.RemoteException;

public  String getPrincipal() throws java.rmi.RemoteException;

 

public  String getTargetHost()  throws java.rmi.RemoteException;

public  String getWriteCommunity()  throws java.rmi.RemoteException;

public  String getCommunity ()  throws java.rmi.RemoteException;

public  boolean getSendTimeoutEvents () throws java.rmi.RemoteException;

public  int getTimeout() throws java.rmi.RemoteException;

public  int getRetries() throws java.rmi.RemoteException;

public  boolean getAttemptPartial()  throws java.rmi.RemoteException;






/**
 * Expects an int such as VERSION1, VERSION2C or VERSION3, and SnmpTargetEJB forwards it without
 * checking that it is one of them.
 */
public  void setSnmpVersion( int snmp_version)  throws java.rmi.RemoteException;
 
public  void setSecurityLevel( byte security_level)  throws java.rmi.RemoteException;
 
public  void setSecurityModel( int security_model)  throws java.rmi.RemoteException;

public  void setAuthPassword( String authPasswd)   throws java.rmi.RemoteException;

public  void setPrivPassword( String privPasswd)   throws java.rmi.RemoteException;

public  void setAuthProtocol( int authType)   throws java.rmi.RemoteException;

public  void setPrincipal( String principal)   throws java.rmi.RemoteException;

public void setContextID(String contextID)  throws java.rmi.RemoteException;

public String getContextID()  throws java.rmi.RemoteException;

public void setContextName(String contextName)  throws java.rmi.RemoteException;

public String getContextName()  throws java.rmi.RemoteException;

/**
 * The RMI target answers this. setSecurityModel in SnmpTargetEJB does not call it, so a caller
 * that wants the check must make it first.
 */
public  boolean isSupportedSecurityModel(int secModel)   throws java.rmi.RemoteException;

/**
 * SnmpTargetEJB wraps any exception from this call in a RemoteException built from its getMessage
 * text, so the original type is lost and the message may be null.
 */
public  void initSecurityProvider()   throws java.rmi.RemoteException;

public  void create_v3_tables()   throws java.rmi.RemoteException;

public  void manage_v3_tables()   throws java.rmi.RemoteException;
 






/**
 * Returns the int that the RMI target's addObjectID produces; OIDs already held as SnmpOID objects
 * go through addSnmpOID instead.
 */
public int addObjectID( String OID ) throws  java.rmi.RemoteException;

/**
 * Sets objectID at the specified index.
 *@param index  the index where the ObjectId has to be set.
 *@param OID the Object ID to be set at the specified index as String.
 *@see #getObjectID(int)
 */

public void setObjectID(int index, String OID )  throws  java.rmi.RemoteException;

/**
 * Gets the object ID at the specified index.
 *@param index  the index for which object id to be returned.
 *@return the object id at the specified index.
 *@see #setObjectID(int,String)
 */
public String getObjectID(int index)  throws   java.rmi.RemoteException;

public int addSnmpOID( SnmpOID OID) throws  java.rmi.RemoteException;

public void setSnmpOID(  SnmpOID OID)  throws  java.rmi.RemoteException;

/**
 * Gets the first SnmpOID
 *@return the first SnmpOID as a SnmpOID
 *@see #setSnmpOID(com.adventnet.snmp.snmp2.SnmpOID)
 */
public SnmpOID getSnmpOID() throws java.rmi.RemoteException;

public  String getObjectID()  throws java.rmi.RemoteException;
 

/**
 * The OID list is offered in two views, as SnmpOID objects or as Strings, and SnmpTargetEJB
 * returns each array exactly as the RMI target hands it back.
 */
public  SnmpOID[] getSnmpOIDList()  throws java.rmi.RemoteException;

public  String[] getObjectIDList()  throws java.rmi.RemoteException;
 

public  void setSnmpOIDList(SnmpOID[] oidList)  throws java.rmi.RemoteException;
 

public  void setObjectIDList(String[] oidList)  throws java.rmi.RemoteException;
 





public  void setObjectID(String oid)  throws java.rmi.RemoteException;
 










  
/**
 * Sets the targetPort
 *@param targetPort the targetPort to set
 *@see #getTargetPort()
 */
public void setTargetPort( int targetPort ) throws java.rmi.RemoteException;


/**
 * Get the  target port where the snmp agent is listening for requests.
 *@return targetPort the target port.
 *@see #setTargetPort(int)
 */
public int getTargetPort()  throws java.rmi.RemoteException;









/**
 * This method can be used to load multiple mibs from the modules
 *@param modules String containing MIB modules separated by <I>,</I>. 
 */
public void loadMibs(String modules) throws java.rmi.RemoteException;




/**
 * Sets the Mib Modules for the SnmpAPI
 *@param mibModules  String containing MIB modules separated by <I>,</I>.
 *@see #getMibModules()
 */
public void setMibModules(String mibModules) throws java.rmi.RemoteException;






/**
 * Gets the current Mib Modules for the SnmpAPI
 *@return String containing MIB modules separated by <I>,</I>.
 *@see #setMibModules(String)
 */
public String getMibModules() throws java.rmi.RemoteException;




/**
 * The MibOperations object comes from the RMI target, so MIB calls made on it afterwards do not
 * pass through the bean.
 */
public MibOperations getMibOperations() throws java.rmi.RemoteException;




/**
 * This method can be used to request a single GET Request.
 *@return A String containing the value of the OID.
 */
public String snmpGet() throws java.rmi.RemoteException;



/**
 * A convenience method for sending a single GET Request.
 *@param OID Object Identifier for which the value is needed.
 *@return the value of the OID.
 */
public SnmpVar snmpGet(SnmpOID OID) throws java.rmi.RemoteException;







/**
 * This method can be used to request a single GET_Next Request.
 *@return A String containing the value of the next element.
 */
public String snmpGetNext() throws java.rmi.RemoteException;


/**
 * This method can be used to request a single GET_Next Request.
 *@param OID Object Identifier for which the next element value is needed.
 *@return the value of the next element.
 */
public SnmpVar snmpGetNext(SnmpOID OID) throws java.rmi.RemoteException;




/**
 * A convenience method for sending multiple GET Request.
 *@return An array of String containing the values for each OID.
 */
public String[] snmpGetList() throws java.rmi.RemoteException;
 









/**
 * A convenience method for sending multiple GET Request.
 *@param oidArray array containing the OIDS for which values are needed.
 *@return the values of the OIDs.
 */


public SnmpVar[] snmpGetList(SnmpOID[] oidArray) throws java.rmi.RemoteException;






/**
 * A convenience method for sending multiple GET_Next Request.
 *@return An array of String containing the next values for each OID.
 */
public String[] snmpGetNextList() throws java.rmi.RemoteException;

/**
 * A convenience method for sending multiple GET_Next Request.
 *@param oidArray Object Identifier set for which the next values are needed.
 *@return the next values of the OIDs.
 */
public SnmpVar[] snmpGetNextList(SnmpOID[] oidArray) throws java.rmi.RemoteException;






/**
 * The String[][], SnmpVar[][] and SnmpVarBind[][] methods here return two-dimensional arrays that
 * SnmpTargetEJB passes back unchanged from the RMI target.
 */
public String[][] snmpGetAllList() throws java.rmi.RemoteException;


/**
 * The bulk forms take no arguments, so non-repeaters, max repetitions and max rows must be set
 * first through the setters above.
 */
public String[][] snmpGetBulkList() throws java.rmi.RemoteException;


public SnmpVarBind[][] snmpGetBulkVariableBindings() throws java.rmi.RemoteException;
 

public SnmpVarBind[][] snmpGetAllVariableBindings() throws java.rmi.RemoteException;
 

 
public SnmpVar[] snmpGetVariables() throws java.rmi.RemoteException;
 

 
public SnmpVar[][] snmpGetAllVariables() throws java.rmi.RemoteException;
 
 
/**
 * The Variable and VariableBinding forms take no OID either, so they act on OID state set earlier.
 * The SnmpVarBind results carry each value together with its OID, while the SnmpVar forms carry
 * the value alone.
 */
public SnmpVarBind[] snmpGetVariableBindings() throws java.rmi.RemoteException;
 
public SnmpVar[][] snmpGetBulkVariables() throws java.rmi.RemoteException;
 




public SnmpVarBind[] snmpGetNextVariableBindings() throws java.rmi.RemoteException;
 

public SnmpVar snmpGetVariable() throws java.rmi.RemoteException;
 

public SnmpVarBind snmpGetVariableBinding() throws java.rmi.RemoteException;
 
public SnmpVarBind snmpGetNextVariableBinding() throws java.rmi.RemoteException;
 





public SnmpVar snmpGetNextVariable() throws java.rmi.RemoteException;
 
public SnmpVar[] snmpGetNextVariables() throws java.rmi.RemoteException;
 

 
/**
 * SnmpTargetEJB wraps any failure of either snmpSet form in a RemoteException built from toString.
 * For example, an IllegalArgumentException with message x arrives as the text
 * java.lang.IllegalArgumentException: x.
 */
public  String snmpSet(String newValue) throws java.rmi.RemoteException;
 

/**
 * A convenience method for sending a single SET Request.
 *@param newValue the new value to be updated as String
 *@param varType the data type of the specified new value
 *@return A String  representing the new value of OID.
 */
public String snmpSet( String newValue, byte varType) throws java.rmi.RemoteException;
 

/**
 * Sets the new values for the MIB attributes.
 *@param value array containing the values of the MIB attributes to be set
 *@return the new values
 */

public String[] snmpSetList(String[] value)  throws java.rmi.RemoteException;
 

/**
 * These SET forms take SnmpVar values that already carry their type, so no type byte is passed;
 * failures are wrapped as in snmpSet.
 */
public SnmpVar snmpSetVariable(SnmpVar snmpvar)  throws java.rmi.RemoteException;
 
public  SnmpVar[] snmpSetVariables(SnmpVar[] snmpvars)  throws java.rmi.RemoteException;

/**
 * This method is used to send SNMP TRAPS
 *@param enterpriseString The enterprise trap field.
 *@param agentString The agent address to be used for the trap.
 *@param genericType The Generic Type of Trap to be sent.
 *@param specificType The Specific Type of Trap to be sent.
 *@param timeticks The sysUpTime to be set.
 *@param varValArray The variable bindings for the trap.
 */
public void snmpSendTrap(String enterpriseString,
			   String agentString, 
			   int genericType, 
			   int specificType,
			   long timeticks,
			   String[] varValArray ) throws java.rmi.RemoteException;
			   

/**
 * This returns nothing, unlike the two snmpSendInformRequest forms, which return what the RMI
 * target reports. All three are wrapped in the same way in SnmpTargetEJB.
 */
public void snmpSendNotification(long timeTicks, 
				    SnmpOID alarmID, 
			   	    SnmpVar[] snmpVarArr) throws java.rmi.RemoteException;


public String[] snmpSendInformRequest(long timeTicks, 
				    String alarmID, 
			   	    String[] snmpValue) throws java.rmi.RemoteException;
				   

public SnmpVarBind[] snmpSendInformRequest(long timeTicks, 
				   SnmpOID oid, 
			 	   SnmpVar[] snmpVarArr) throws java.rmi.RemoteException;
				   
		
		   
/**
 * SnmpTargetEJB registers the listener with the RMI target itself.
 */
public void addResultListener(ResultListener resultlistener) throws java.rmi.RemoteException;


public void removeResultListener(ResultListener resultlistener)  throws java.rmi.RemoteException;


public  boolean isInSubTree(SnmpOID mibModule,SnmpOID rowOID) throws java.rmi.RemoteException;


}
