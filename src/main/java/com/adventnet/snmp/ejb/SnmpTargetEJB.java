/*
 * Session bean whose public methods match those of the SnmpTarget remote interface; it holds one
 * com.adventnet.snmp.rmi.SnmpTarget and forwards nearly every call to it unchanged. ejbCreate
 * finds an SnmpEJBServer factory through JNDI and asks it for that target. ejbPassivate binds the
 * target into the naming context under a key built from the bean's hash code, and ejbActivate
 * looks it up again, unbinds it and clears the key. The hashcode field is the state these two
 * callbacks share. SET, trap, inform and security-provider calls rethrow any exception as a
 * text-only RemoteException, loadMibs logs failures before doing the same, and the rest let the
 * target's exceptions pass through.
 */
package com.adventnet.snmp.ejb;

import com.adventnet.snmp.rmi.MibOperations;
import com.adventnet.snmp.rmi.ResultListener;
import com.adventnet.snmp.rmi.SnmpEJBServer;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The target and its parking key are kept per instance across business calls, and the passivation
 * callbacks carry them over.
 */
public class SnmpTargetEJB implements SessionBean {
    static final boolean VERBOSE = true;
    private SessionContext ctx;
    /**
     * Every business method dereferences this, so it must be set by ejbCreate or restored by
     * ejbActivate before use; ejbRemove sets it to null.
     */
    protected com.adventnet.snmp.rmi.SnmpTarget target;
    /**
     * Found in ejbCreate and used there only to make target.
     */
    public SnmpEJBServer factory;
    /**
     * The java:comp/env context, consulted in ejbCreate for the optional SnmpLookupName entry.
     */
    private Context environment;
    /**
     * This is the suffix of the JNDI name under which ejbPassivate parks target, and -1 means
     * nothing is parked. For example, with a hash of 12345 the name is SnmpEJBServerCache:12345.
     */
    int hashcode = -1;
    
    

    /**
     * Like the plain accessors below, this has no try block, so a RemoteException from the target
     * reaches the client unchanged.
     */
    public int addObjectID(java.lang.String OID) throws java.rmi.RemoteException
    {
       return target.addObjectID(OID);
    }

    
    /**
     * The listener is registered with the RMI target itself.
     */
    public void addResultListener(ResultListener re) throws java.rmi.RemoteException
    {
        target.addResultListener(re);
    }

    
    public int addSnmpOID(SnmpOID OID) throws java.rmi.RemoteException
    {
        return target.addSnmpOID(OID);
    }

    
    public void create_v3_tables() throws java.rmi.RemoteException
    {
       target.create_v3_tables();
    }

    
    /**
     * Restores target from the naming context where ejbPassivate parked it.
     */
    public void ejbActivate()
    {
        log("ejbActivate called");
        // A value of -1 means no key was recorded, so there is nothing to look up and target stays
        // as the container restored it.
        if (hashcode  == -1){
            return;
        }   
        try {
            InitialContext initCtx =new InitialContext();
            // The result is cast to the RMI SnmpTarget type, not this package's interface. An
            // object of another type fails here with ClassCastException, which is only logged.
            target =( com.adventnet.snmp.rmi.SnmpTarget)initCtx.lookup("SnmpEJBServerCache:"+hashcode);
            // Unbinding frees the name for a later ejbPassivate, because Context.bind refuses a
            // name that is already bound.
            initCtx.unbind("SnmpEJBServerCache:"+hashcode);
            // The key is reset only after both lookup and unbind succeed. If either throws,
            // hashcode keeps its old value.
            hashcode = -1;
        }
        catch (Exception e)
        {
            log("could not activate EJB due to lookup or binderror"+e);
        }
        
    }

    
    /**
     * Any failure while building target aborts bean creation with a CreateException.
     */
    public void ejbCreate() throws javax.ejb.CreateException
    {
        log("ejb Create called");
        Context initCtx;
        String lookupName;
        try { 
            initCtx =new InitialContext();
            // Failing to reach java:comp/env is fatal, because environment is needed for the next
            // lookup.
            environment =(Context)initCtx.lookup("java:comp/env");
            // This default factory name is used when the environment has no SnmpLookupName entry.
            lookupName = "SnmpEJBServer";
        }catch(NamingException e)
        {
          throw new CreateException("Could not look up context");
        
        }
        // the configured lookup name is optional; the default is kept if missing
        try {
            lookupName = (String)environment.lookup("SnmpLookupName");
        }catch (NamingException n) 
        {
        }
        try {
            // The factory lookup, its cast and createTarget share one catch. A missing factory, a
            // wrong type or a failed createTarget all give the same CreateException with the
            // cause's toString appended.
            factory= (SnmpEJBServer)initCtx.lookup(lookupName );
	    target =factory.createTarget();
        }catch (Exception e)
        {
            throw new CreateException("Could notss connect to SNMP server. Check server configuration: "+e);
        }
    }

    
    /**
     * Parks the live RMI target in the naming context so that ejbActivate can find it again.
     */
    public void ejbPassivate()
    {
        log("ejbPassivate called");
        try {
            InitialContext initCtx =new InitialContext();
	    // This class does not override hashCode, so the key is Object's identity hash of this
	    // instance.
            // hashcode is set after bind. If bind throws, for example because another bean of the
            // same hash is parked there, the error is only logged and that name is not recorded.
            initCtx.bind("SnmpEJBServerCache:"+hashCode(),target);
	    hashcode =hashCode();
        }
        catch (Exception e)
        {
            log("could not passivate EJB due to lookup or binderror"+e);
        }

    }

    
    /**
     * Only clears the reference; no call is made on the RMI target or the factory.
     */
    public void ejbRemove()
    {
        log("ejbRemove called");
        target=null;
    }

    
    public boolean getAttemptPartial() throws java.rmi.RemoteException
    {
       return target.getAttemptPartial();
    }

    
    public java.lang.String getAuthPassword() throws java.rmi.RemoteException
    {
        return target.getAuthPassword();
    }

    
    public int getAuthProtocol() throws java.rmi.RemoteException
    {
       return target.getAuthProtocol();
    }

    
    public java.lang.String getCommunity() throws java.rmi.RemoteException
    {
       return target.getCommunity();
    }

    
    public java.lang.String getContextID() throws java.rmi.RemoteException
    {
       // Returns a new String copy of the target's value rather than the same reference.
       return new String(target.getContextID());
    }

    
    public java.lang.String getContextName() throws java.rmi.RemoteException
    {
       return target.getContextName();
    }

    
    public int getErrorCode() throws java.rmi.RemoteException
    {
       return target.getErrorCode();
    }

    
    public java.lang.String getErrorString() throws java.rmi.RemoteException
    {
       return target.getErrorString();
    }

    
    public int getMaxNumRows() throws java.rmi.RemoteException
    {
       return target.getMaxNumRows();
    }

    
    public int getMaxRepetitions() throws java.rmi.RemoteException
    {
       return target.getMaxRepetitions();
    }

    
    public java.lang.String getMibModules() throws java.rmi.RemoteException
    {
        return target.getMibModules();
    }

    
    public MibOperations getMibOperations() throws java.rmi.RemoteException
    {
       return target.getMibOperations();
    }

    
    public int getNonRepeaters() throws java.rmi.RemoteException
    {
       return target.getNonRepeaters();
    }

    
    public java.lang.String getObjectID() throws java.rmi.RemoteException
    {
       return target.getObjectID();
    }

    
    public java.lang.String getObjectID(int index) throws java.rmi.RemoteException
    {
        return target.getObjectID(index);
    }

    
    public String[] getObjectIDList()throws java.rmi.RemoteException
    {
       return target.getObjectIDList();
    }

    
    public java.lang.String getPrincipal() throws java.rmi.RemoteException
    {
       return target.getPrincipal();
    }

    
    public java.lang.String getPrivPassword() throws java.rmi.RemoteException
    {
       return target.getPrivPassword();
    }

    
    public int getRetries() throws java.rmi.RemoteException
    {
       return target.getRetries();
    }

    
    public java.lang.String getSecurityLevel() throws java.rmi.RemoteException
    {
       return target.getSecurityLevel();
    }

    
    public int getSecurityModel() throws java.rmi.RemoteException
    {
       return target.getSecurityModel();
    }

    
    public boolean getSendTimeoutEvents() throws java.rmi.RemoteException
    {
        return target.getSendTimeoutEvents();
    }

    
    public SnmpOID getSnmpOID() throws java.rmi.RemoteException
    {
        return target.getSnmpOID();
    }

    
    public SnmpOID[] getSnmpOIDList() throws java.rmi.RemoteException
    {
       return target.getSnmpOIDList();
    }

    
    public int getSnmpVersion() throws java.rmi.RemoteException
    {
        return target.getSnmpVersion();
    }

    
    public java.lang.String getTargetHost() throws java.rmi.RemoteException
    {
        return target.getTargetHost();
    }

    
    public int getTargetPort() throws java.rmi.RemoteException
    {
       return target.getTargetPort();
    }

    
    public int getTimeout() throws java.rmi.RemoteException
    {
        return target.getTimeout();
    }

    
    public java.lang.String getWriteCommunity() throws java.rmi.RemoteException
    {
        return target.getWriteCommunity();
    }

    
    /**
     * This uses getMessage, not toString as the SET and trap wrappers do, so the client gets only
     * the message text, which is null for an exception built without one.
     */
    public void initSecurityProvider() throws java.rmi.RemoteException
    {
        try
        {
	   target.initSecurityProvider();
        }catch (Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    
    public boolean isInSubTree(SnmpOID mibModule, SnmpOID rowOID) throws java.rmi.RemoteException
    {
        return target.isInSubTree(mibModule,rowOID) ;
    }

    
    public boolean isSerialize() throws java.rmi.RemoteException
    {
         return target.isSerialize();
    }

    
    public boolean isSupportedSecurityModel(int SecModel) throws java.rmi.RemoteException
    {
         return target.isSupportedSecurityModel(SecModel);
    }

    
    /**
     * A failure here is logged and rethrown as a text-only RemoteException.
     */
    public void loadMibs(java.lang.String mibModules) throws java.rmi.RemoteException
    {
        try {
            target.loadMibs(mibModules);
        }catch (Exception e)
        {
            log("Error"+e.toString());
            throw new RemoteException(e.toString());
        }
    }
    /**
     * Writes straight to standard output. Every lifecycle callback uses it, and loadMibs uses it
     * for failures.
     */
    void log(String message){
        System.out.println(message);
    }
    
    public void manage_v3_tables() throws java.rmi.RemoteException
    {
         target.manage_v3_tables();
    }

    
    public void removeResultListener(ResultListener re)
    throws java.rmi.RemoteException
    {
         target.removeResultListener(re);
    }

    
    public void setAttemptPartial(boolean attemptpartial) throws java.rmi.RemoteException
    {
        target.setAttemptPartial(attemptpartial);
    }

    
    public void setAuthPassword(java.lang.String authpasswd) throws java.rmi.RemoteException
    {
         target.setAuthPassword(authpasswd);
    }

    
    public void setAuthProtocol(int authprotocol) throws java.rmi.RemoteException
    {
         target.setAuthProtocol(authprotocol);
    }

    
    public void setCommunity(java.lang.String community) throws java.rmi.RemoteException
    {
       target.setCommunity(community);
    }

    
    public void setContextID(java.lang.String contextID) throws java.rmi.RemoteException
    {
        target.setContextID(contextID);
    }

    
    public void setContextName(java.lang.String contextName)
    throws java.rmi.RemoteException
    {
         target.setContextName(contextName);
    }

    
    public void setDebug(boolean flag) throws java.rmi.RemoteException
    {
          target.setDebug(flag);
    }

    
    public void setMaxNumRows(int maxnumrows) throws java.rmi.RemoteException
    {
        target.setMaxNumRows(maxnumrows);
    }

    
    public void setMaxRepetitions(int maxreps) throws java.rmi.RemoteException
    {
        target.setMaxRepetitions(maxreps);
    }

    
    public void setMibModules(java.lang.String mibs) throws java.rmi.RemoteException
    {
        target.setMibModules(mibs);
    }

    public void setNonRepeaters(int nonrepeaters) throws java.rmi.RemoteException
    {
         target.setNonRepeaters(nonrepeaters);
    }

    
    public void setObjectID(java.lang.String oid) throws java.rmi.RemoteException
    {
         target.setObjectID(oid);
    }

    
    public void setObjectID(int index, java.lang.String OID)
    throws java.rmi.RemoteException
    {
         target.setObjectID(index,OID);
    }

    
    public void setObjectIDList(String[] strOIDList) throws java.rmi.RemoteException
    {
        target.setObjectIDList(strOIDList);
    }

    
    public void setPrincipal(java.lang.String principal) throws java.rmi.RemoteException
    {
        target.setPrincipal(principal);
    }

    
    public void setPrivPassword(java.lang.String privpassword)
    throws java.rmi.RemoteException
    {
        target.setPrivPassword(privpassword);
    }

    
    public void setRetries(int retries) throws java.rmi.RemoteException
    {
        target.setRetries(retries);
    }

    
    public void setSecurityLevel(byte secLevel) throws java.rmi.RemoteException
    {
        target.setSecurityLevel(secLevel);
    }

    
    public void setSecurityModel(int secModel) throws java.rmi.RemoteException
    {
        target.setSecurityModel(secModel);
    }

    
    public void setSendTimeoutEvents(boolean sendtimeout) throws java.rmi.RemoteException
    {
        target.setSendTimeoutEvents(sendtimeout);
    }

    
    /**
     * By the EJB contract the container calls this before ejbCreate, and the context is only
     * stored.
     */
    public void setSessionContext(SessionContext context)
    {
        log("setSessionContext called");
        ctx=context;
    }

    
    public void setSnmpOID(SnmpOID snmpoid) throws java.rmi.RemoteException
    {
        target.setSnmpOID(snmpoid);
    }

    
    public void setSnmpOIDList(SnmpOID[] snmpoidList) throws java.rmi.RemoteException
    {
		target.setSnmpOIDList(snmpoidList);
    }

    
    public void setSnmpVersion(int snmpVersion) throws java.rmi.RemoteException
    {
        target.setSnmpVersion(snmpVersion);
    }

    
    public void setTargetHost(java.lang.String host) throws java.rmi.RemoteException
    {
        target.setTargetHost(host);
    }

    
    public void setTargetPort(int port) throws java.rmi.RemoteException
    {
		target.setTargetPort(port);
    }

    
    public void setTimeout(int timeout) throws java.rmi.RemoteException
    {
		target.setTimeout(timeout);
    }

    
    public void setWriteCommunity(java.lang.String community)
    throws java.rmi.RemoteException
    {
		target.setWriteCommunity(community);
    }

    
    /**
     * The GET-family methods from here on have no try block, so errors pass through as the target
     * threw them. The inform, notification, trap and SET methods further down wrap theirs.
     */
    public java.lang.String snmpGet() throws java.rmi.RemoteException
    {
		return  target.snmpGet();
    }

    
    public SnmpVar snmpGet(SnmpOID oid) throws java.rmi.RemoteException
    {
		return target.snmpGet(oid);
    }

    
    public String[][] snmpGetAllList() throws java.rmi.RemoteException
    {
		return target.snmpGetAllList();
    }

    
    public SnmpVarBind[][] snmpGetAllVariableBindings()
    throws java.rmi.RemoteException
    {
	return target.snmpGetAllVariableBindings();
    }

    
    public SnmpVar[][] snmpGetAllVariables() throws java.rmi.RemoteException
    {
        return target.snmpGetAllVariables();
    }

    
    public java.lang.String[][] snmpGetBulkList() throws java.rmi.RemoteException
    {
        return target.snmpGetBulkList();
    }

    
    public SnmpVarBind[][] snmpGetBulkVariableBindings()
    throws java.rmi.RemoteException
    {
         return target.snmpGetBulkVariableBindings();
    }

    
    public SnmpVar[][] snmpGetBulkVariables() throws java.rmi.RemoteException
    {
         return target.snmpGetBulkVariables();
    }

    
    public java.lang.String[] snmpGetList() throws java.rmi.RemoteException
    {
        return  target.snmpGetList();
    }

    
    public SnmpVar[] snmpGetList(SnmpOID[] oidArray) throws java.rmi.RemoteException
    {
         return target.snmpGetList(oidArray);
    }

    
    public java.lang.String snmpGetNext() throws java.rmi.RemoteException
    {
         return target.snmpGetNext();
    }

    
    public SnmpVar snmpGetNext(SnmpOID oid) throws java.rmi.RemoteException
    {
         return target.snmpGetNext(oid);
    }

    
    public java.lang.String[] snmpGetNextList() throws java.rmi.RemoteException
    {
        return target.snmpGetNextList();
    }

    
    public SnmpVar[] snmpGetNextList(SnmpOID[] OIDs) throws java.rmi.RemoteException
    {
         return target.snmpGetNextList(OIDs);
    }

    
    public SnmpVar snmpGetNextVariable() throws java.rmi.RemoteException
    {
         return target.snmpGetNextVariable();
    }

    
    public SnmpVarBind snmpGetNextVariableBinding() throws java.rmi.RemoteException
    {
         return target.snmpGetNextVariableBinding();
    }

    
    public SnmpVarBind[] snmpGetNextVariableBindings() throws java.rmi.RemoteException
    {
        return target.snmpGetNextVariableBindings();
    }

    public SnmpVar[] snmpGetNextVariables() throws java.rmi.RemoteException
    {
         return target.snmpGetNextVariables();
    }

    public SnmpVar snmpGetVariable() throws java.rmi.RemoteException
    {
        return target.snmpGetVariable();
    }

    public SnmpVarBind snmpGetVariableBinding() throws java.rmi.RemoteException
    {
       return target.snmpGetVariableBinding();
    }

    public SnmpVarBind[] snmpGetVariableBindings() throws java.rmi.RemoteException
    {
        return target.snmpGetVariableBindings();
    }

    public SnmpVar[] snmpGetVariables() throws java.rmi.RemoteException
    {
        return target.snmpGetVariables();
    }

    /**
     * Catching Exception also catches a RemoteException from the target and replaces it with a
     * fresh one holding only toString text. For example, java.io.IOException: timeout arrives as
     * that whole string with no cause attached.
     */
    public SnmpVarBind[] snmpSendInformRequest(long timeTicks, SnmpOID alarmID, SnmpVar[] snmpVars) throws java.rmi.RemoteException
    {
        try {
             return target.snmpSendInformRequest(timeTicks, alarmID,snmpVars);
        }catch (Exception e)
        {
            throw new RemoteException(e.toString());
        }  
    }

    /**
     * The String overload is wrapped the same way, and the result array is returned as the target
     * gives it.
     */
    public java.lang.String [] snmpSendInformRequest(long timeTicks, 
				    String alarmID, 
			   	    String [] snmpValue) throws
								java.rmi.RemoteException
    {
        try {
            return target.snmpSendInformRequest(timeTicks, alarmID, snmpValue);
        }catch (Exception e)
        {
            throw new RemoteException(e.toString());
        }  
    }

    public void snmpSendNotification(long timeTicks, SnmpOID alarmID, SnmpVar[] snmpVars) throws java.rmi.RemoteException
    {
        try {
            target.snmpSendNotification(timeTicks, alarmID,snmpVars);
        }catch (Exception e)
        {
            throw new RemoteException(e.toString());
        }   
    }

    /**
     * This SnmpOID overload is public but not declared on this package's SnmpTarget interface,
     * which lists only the String form.
     */
    public void snmpSendTrap(SnmpOID enterprise, String host, int generic,int specific, long timeTicks, SnmpVar[] snmpVars) throws java.rmi.RemoteException
    {
        try {
            target.snmpSendTrap(enterprise,host,generic,specific,timeTicks,snmpVars);
        }catch (Exception e)
        {
            throw new RemoteException(e.toString());
        }   

    }

    /**
     * This String overload is the one the remote interface declares. Enterprise, host and values
     * go to the target as given.
     */
    public void snmpSendTrap(String enterprise, String host, int generic, int specific, long timeTicks, String[] values) 
								throws java.rmi.RemoteException
    {
         try {
            target.snmpSendTrap(enterprise,host,generic,specific,timeTicks,values);
        }catch (Exception e)
        {
            throw new RemoteException(e.toString());
        } 
    }

    /**
     * The untyped SET leaves turning the string into a typed value to the target.
     */
    public java.lang.String snmpSet( String value) 
								throws java.rmi.RemoteException
    {
        try {
             return target.snmpSet(value);
        }catch (Exception e)
        {
            throw new RemoteException(e.toString());
        }    
    }

    /**
     * snmpType is passed on with no check against the PDU or variable type codes.
     */
    public java.lang.String snmpSet( String value, byte snmpType) 
								throws java.rmi.RemoteException
    {
       try {
             return target.snmpSet(value,snmpType);
        }catch (Exception e)
        {
            throw new RemoteException(e.toString());
        } 
        
    }

    public java.lang.String[] snmpSetList(java.lang.String[] values) 
								throws java.rmi.RemoteException
    {
        try {
             return target.snmpSetList(values);
        }catch (Exception e)
        {
            throw new RemoteException(e.toString());
        }       
    }

    public SnmpVar snmpSetVariable( SnmpVar snmpvar) 
								throws java.rmi.RemoteException
    {
         try {
             return target.snmpSetVariable(snmpvar);
        }catch (Exception e)
        {
            throw new RemoteException(e.toString());
        }   
    }

    public SnmpVar[] snmpSetVariables( SnmpVar[] snmpvars) 
								throws java.rmi.RemoteException
    {
        try {
             return target.snmpSetVariables(snmpvars);
        }catch (Exception e)
        {
            throw new RemoteException(e.toString());
        }   
    }


}
