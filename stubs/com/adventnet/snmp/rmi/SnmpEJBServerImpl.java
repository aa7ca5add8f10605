/*
 * Replacement (stubs/) for the SNMP API's RMI server: main creates the RMI registry on port
 * snmp.rmi.port (default 1099), or finds one already there, and binds this factory as
 * SnmpEJBServer, then serves until it is stopped.
 */
package com.adventnet.snmp.rmi;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

public class SnmpEJBServerImpl extends UnicastRemoteObject implements SnmpEJBServer {
    private static SnmpEJBServer server;

    public SnmpEJBServerImpl() throws RemoteException {
    }

    public SnmpTarget createTarget() throws RemoteException {
        return new SnmpTargetImpl();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("snmp.rmi.port", Registry.REGISTRY_PORT);
        Registry registry;
        try {
            registry = LocateRegistry.createRegistry(port);
        } catch (RemoteException e) {
            registry = LocateRegistry.getRegistry(port);
        }
        server = new SnmpEJBServerImpl();
        registry.rebind("SnmpEJBServer", server);
        System.out.println("SnmpEJBServer bound in the RMI registry on port " + port);
        Thread.currentThread().join();
    }
}
