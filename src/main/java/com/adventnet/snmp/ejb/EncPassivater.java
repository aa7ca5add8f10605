/*
 * Passivator for the embedded OpenEJB stateful container (setting <container>.Passivator): it
 * writes beans as OpenEJB's SimplePassivater does, but as a stateful passivation operation, so the
 * bean's java:comp/env and session context fields are saved as references, as the EJB contract
 * asks of the container, instead of failing to serialize.
 */
package com.adventnet.snmp.ejb;

import java.util.Map;

import org.apache.openejb.SystemException;
import org.apache.openejb.core.ivm.IntraVmCopyMonitor;
import org.apache.openejb.core.stateful.SimplePassivater;

public class EncPassivater extends SimplePassivater
{
    public EncPassivater() throws SystemException
    {
    }

    public void passivate(Map hash) throws SystemException
    {
        IntraVmCopyMonitor.prePassivationOperation();
        try {
            super.passivate(hash);
        } finally {
            IntraVmCopyMonitor.postPassivationOperation();
        }
    }
}
