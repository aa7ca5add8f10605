/*
 * Home interface of the SnmpTarget session bean: create() matches SnmpTargetEJB.ejbCreate().
 */
package com.adventnet.snmp.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SnmpTargetHome extends EJBHome
{
    public SnmpTarget create() throws CreateException, RemoteException;
}
