/*
 * Jobs of the SnmpTarget bean through its home in the embedded container, the RMI server and the
 * test agent: stubs/agent.sh and SnmpEJBServerImpl must be running (see README).
 */
package com.adventnet.snmp.ejb;

import static org.junit.Assert.*;

import com.adventnet.snmp.rmi.ResultListener;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.smi.SMIConstants;

public class SnmpTargetEJBTest
{
    static final String SYS_DESCR = "1.3.6.1.2.1.1.1.0", SYS_NAME = "1.3.6.1.2.1.1.5.0", SYS_CONTACT = "1.3.6.1.2.1.1.4.0";
    static final String SYS_OR_ID = "1.3.6.1.2.1.1.9.1.2", SYS_OR_DESCR = "1.3.6.1.2.1.1.9.1.3";
    static SnmpTargetHome home;

    /**
     * Runs once before every test: the container must be up and the system factory switched before
     * any bean method calls new InitialContext().
     */
    @BeforeClass
    public static void boot() throws Exception
    {
        Properties props = new Properties();
        props.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
        props.put("SnmpStateful", "new://Container?type=STATEFUL");
        // A small cache with bulk passivation of one means a second live bean makes the container
        // passivate one, which passivatedBeanParksItsTargetAndKeepsItsSettings waits for.
        props.put("SnmpStateful.Capacity", "2");
        props.put("SnmpStateful.BulkPassivate", "1");
        props.put("SnmpStateful.Frequency", "1");
        props.put("SnmpStateful.Passivator", "com.adventnet.snmp.ejb.EncPassivater");
        // Boots the embedded container with these properties and returns the bean's remote home,
        // shared by every test through the static field.
        home = (SnmpTargetHome) new InitialContext(props).lookup("SnmpTargetRemoteHome");
        // The container copies its factory into the system properties; the bean's own
        // new InitialContext() is to be the RMI registry, where ejbPassivate parks its target.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.rmi.registry.RegistryContextFactory");
    }

    /**
     * Each test gets a fresh bean for the local test agent, with the port from snmp.agent.port or
     * 16161 when unset, and removes it at its end.
     */
    static SnmpTarget bean() throws Exception
    {
        SnmpTarget target = home.create();
        target.setTargetHost("localhost");
        target.setTargetPort(Integer.getInteger("snmp.agent.port", 16161));
        return target;
    }

    @Test
    public void getTwoOidsAndAMissingOne() throws Exception
    {
        SnmpTarget target = bean();
        target.setObjectIDList(new String[] {SYS_DESCR, SYS_NAME});
        String[] values = target.snmpGetList();
        assertTrue(values[0], values[0].startsWith("Linux"));
        // sysName.0 is expected to equal the local host name, which ties the test to an agent on
        // this machine.
        assertEquals(java.net.InetAddress.getLocalHost().getHostName(), values[1]);
        target.setObjectID("1.3.6.1.2.1.1.99.0");
        // A failed GET returns null instead of throwing, and the reason is read afterwards from
        // the error code and string; error status 2 is SNMP's noSuchName.
        assertNull(target.snmpGet());
        assertEquals(2, target.getErrorCode());
        assertEquals("No such name", target.getErrorString());
        target.remove();
    }

    /**
     * Counts registry entries with the SnmpEJBServerCache: prefix on the default registry port
     * 1099, one per bean whose target is parked.
     */
    static long parked() throws Exception
    {
        return Arrays.stream(LocateRegistry.getRegistry(Registry.REGISTRY_PORT).list()).filter(n -> n.startsWith("SnmpEJBServerCache:")).count();
    }

    @Test
    public void passivatedBeanParksItsTargetAndKeepsItsSettings() throws Exception
    {
        SnmpTarget target = bean();
        target.setObjectID(SYS_NAME);
        SnmpTarget other = bean(); // the container passivates the least recently used of two beans
        // Later counts are compared with this baseline rather than with zero, so entries already
        // in the registry don't matter.
        long before = parked();
        // Polls every 100 ms, at most 50 times (about 5 s), until the container's passivation adds
        // one entry.
        for (int i = 0; i < 50 && parked() == before; i++) Thread.sleep(100);
        assertEquals(before + 1, parked());
        Thread.sleep(500); // the container writes the bean to disk after ejbPassivate
        // Calling the passivated bean activates it, and the GET still asks for sysName.0, so both
        // the target and the OID list came back.
        assertEquals(java.net.InetAddress.getLocalHost().getHostName(), target.snmpGet());
        // Activation removed the parked entry, bringing the count back to the baseline.
        assertEquals(before, parked());
        other.remove();
        target.remove();
    }

    @Test
    public void passivationUnderAKeyAnotherBeanHoldsKeepsBothTargets() throws Exception
    {
        // Because boot set the system factory, this context is the RMI registry that the bean also
        // uses.
        InitialContext registry = new InitialContext();
        com.adventnet.snmp.rmi.SnmpEJBServer factory = (com.adventnet.snmp.rmi.SnmpEJBServer) registry.lookup("SnmpEJBServer");
        // The bean is built outside the container, so ejbPassivate and ejbActivate can be called
        // by hand in that order.
        SnmpTargetEJB bean = new SnmpTargetEJB();
        com.adventnet.snmp.rmi.SnmpTarget own = bean.target = factory.createTarget();
        com.adventnet.snmp.rmi.SnmpTarget others = factory.createTarget(); // parked by a bean of the same hash
        // Occupies the key this bean's passivation would use, as a different bean with a colliding
        // hashCode would.
        registry.bind("SnmpEJBServerCache:" + bean.hashCode(), others);
        bean.ejbPassivate();
        bean.ejbActivate();
        assertEquals(own, bean.target);
        // The other bean's binding must survive this bean's passivation and activation; the unbind
        // after it keeps later parked() counts unaffected.
        assertEquals(others, registry.lookup("SnmpEJBServerCache:" + bean.hashCode()));
        registry.unbind("SnmpEJBServerCache:" + bean.hashCode());
    }

    @Test
    public void getNextAdvancesTheOidList() throws Exception
    {
        SnmpTarget target = bean();
        target.setObjectIDList(new String[] {SYS_DESCR, SYS_NAME});
        // GET-NEXT of both OIDs returns their successors and replaces the OID list with them; for
        // example, 1.3.6.1.2.1.1.1.0 becomes 1.3.6.1.2.1.1.2.0.
        SnmpVarBind[] next = target.snmpGetNextVariableBindings();
        assertEquals("1.3.6.1.2.1.1.2.0", next[0].getObjectID().toString());
        assertArrayEquals(new String[] {"1.3.6.1.2.1.1.2.0", "1.3.6.1.2.1.1.6.0"}, target.getObjectIDList());
        // snmpGetNext advances only the first OID, from 1.3.6.1.2.1.1.2.0 to 1.3.6.1.2.1.1.3.0,
        // and the second stays as it was.
        assertNotNull(target.snmpGetNext());
        assertEquals("1.3.6.1.2.1.1.3.0", target.getObjectID());
        target.remove();
    }

    @Test
    public void getBulkGivesTheNonRepeatersThenOneRowPerRepetition() throws Exception
    {
        SnmpTarget target = bean();
        // SNMPv1 has no GET-BULK, so the bean is switched to v2c first.
        target.setSnmpVersion(SnmpTarget.VERSION2C);
        // The first OID is the non-repeater, whose next instance is sysDescr.0; the other two
        // columns are repeated.
        target.setObjectIDList(new String[] {"1.3.6.1.2.1.1.1", SYS_OR_ID, SYS_OR_DESCR});
        target.setNonRepeaters(1);
        target.setMaxRepetitions(3);
        // Expected shape: one row for the non-repeater plus one row per repetition of the two
        // columns, so 1 + 3 = 4 rows, with 1 value in the first row and 2 in each later row.
        String[][] rows = target.snmpGetBulkList();
        assertEquals(4, rows.length);
        assertEquals(1, rows[0].length);
        assertTrue(rows[0][0].startsWith("Linux"));
        assertEquals(2, rows[3].length);
        target.remove();
    }

    @Test
    public void walkStopsAtTheEndOfTheColumnOrAtMaxNumRows() throws Exception
    {
        SnmpTarget target = bean();
        target.setObjectIDList(new String[] {SYS_OR_ID, SYS_OR_DESCR});
        // Walks both columns row by row until a column leaves its subtree; each row holds one
        // varbind per column.
        SnmpVarBind[][] rows = target.snmpGetAllVariableBindings();
        assertTrue(rows.length > 2);
        for (SnmpVarBind[] row : rows)
            assertTrue(target.isInSubTree(new SnmpOID(SYS_OR_ID), row[0].getObjectID()));
        // The sibling column differs from SYS_OR_ID in its last arc (3 against 2), so SYS_OR_ID is
        // not a prefix of it.
        assertFalse(target.isInSubTree(new SnmpOID(SYS_OR_ID), new SnmpOID(SYS_OR_DESCR + ".1")));
        // Caps the walk at two rows even though the column holds more.
        target.setMaxNumRows(2);
        assertEquals(2, target.snmpGetAllList().length);
        // The test expects the walk of this column to hit an error, which gives null while partial
        // results are off.
        target.setObjectIDList(new String[] {"1.3.6.1.6.3.16.2.2.1"});
        assertNull(target.snmpGetAllList());
        // With partial results on, the rows gathered before the error come back instead of null.
        target.setAttemptPartial(true);
        assertNotNull(target.snmpGetAllList());
        target.remove();
    }

    @Test
    public void setWithTheWriteCommunityAndARefusedSet() throws Exception
    {
        SnmpTarget target = bean();
        // SETs go out with this write community, while GETs keep the separate read community.
        target.setWriteCommunity("private");
        target.setObjectID(SYS_CONTACT);
        // With an explicit syntax, the string is sent as an OCTET STRING, and the returned text is
        // the value the agent answered with.
        assertEquals("ops@example.org", target.snmpSet("ops@example.org", (byte) SMIConstants.SYNTAX_OCTET_STRING));
        assertEquals("ops@example.org", target.snmpGet());
        // Without a syntax argument, the type is taken from the object's current value, which here
        // is the OCTET STRING just set.
        assertEquals("noc", target.snmpSet("noc"));
        // A SET sent with the read community is refused by the agent.
        target.setWriteCommunity("public");
        try {
            target.snmpSet("nobody");
            fail("SET with the read community");
        } catch (RemoteException e) {
            // The exception message carries the error string, and the refusal leaves a non-zero
            // error code; the GET after it shows the old value unchanged.
            assertTrue(e.getMessage(), e.getMessage().contains(target.getErrorString()));
            assertNotEquals(0, target.getErrorCode());
        }
        assertEquals("noc", target.snmpGet());
        target.remove();
    }

    /**
     * Records the error code of each callback; the method is synchronized because RMI delivers the
     * calls on its own threads.
     */
    static class Recorder extends UnicastRemoteObject implements ResultListener
    {
        final List<Integer> codes = new ArrayList<>();
        Recorder() throws RemoteException {}
        public synchronized void resultReceived(SnmpVarBind[] varbinds, int errorCode) { codes.add(errorCode); }
    }

    @Test
    public void listenersGetResponsesAndTimeoutsOnlyWhenAsked() throws Exception
    {
        SnmpTarget target = bean();
        Recorder recorder = new Recorder();
        // The bean gets the recorder's exported stub, so its callbacks come back to this JVM over
        // RMI.
        ResultListener stub = (ResultListener) UnicastRemoteObject.toStub(recorder);
        target.addResultListener(stub);
        target.setObjectID(SYS_NAME);
        target.snmpGet();
        assertEquals(List.of(0), recorder.codes);
        // Nothing listens on UDP port 1, so with a one-second timeout the GET gets no answer.
        target.setTargetPort(1);
        target.setTimeout(1);
        assertNull(target.snmpGet());
        assertEquals(-1, target.getErrorCode());
        // Timeouts reach listeners only once sendTimeoutEvents is on, so the list is still
        // unchanged here.
        assertEquals(List.of(0), recorder.codes);
        target.setSendTimeoutEvents(true);
        target.snmpGet();
        assertEquals(List.of(0, -1), recorder.codes);
        target.removeResultListener(stub);
        // A timeout after removal must not add a code.
        target.snmpGet();
        assertEquals(List.of(0, -1), recorder.codes);
        target.remove();
    }

    /**
     * Points the target at the trap receiver's port (snmp.trap.port, default 16162); SYS_CONTACT
     * is the OID the sent values are bound to.
     */
    static SnmpTarget receiver() throws Exception
    {
        SnmpTarget target = bean();
        target.setTargetPort(Integer.getInteger("snmp.trap.port", 16162));
        target.setObjectID(SYS_CONTACT);
        return target;
    }

    /** The line of snmptrapd's log that holds the value, with the two lines before it. */
    static String logged(String value) throws Exception
    {
        Path log = Path.of(System.getProperty("snmp.agent.dir", "/tmp/snmpagent"), "traps.log");
        // Reads the log up to 50 times, sleeping 100 ms after each miss, because the receiver
        // writes it some time after a trap arrives; after about 5 s the loop gives up with an
        // AssertionError.
        for (int n = 0; n < 50; n++, Thread.sleep(100)) {
            List<String> lines = Files.readAllLines(log);
            for (int i = 0; i < lines.size(); i++)
                if (lines.get(i).contains(value)) return String.join("\n", lines.subList(Math.max(0, i - 2), i + 1));
        }
        throw new AssertionError(value + " not in " + log);
    }

    @Test
    public void v1Trap() throws Exception
    {
        // nanoTime makes the value unique, so a line left by an earlier run can't match.
        String value = "trap " + System.nanoTime();
        SnmpTarget target = receiver();
        // Generic type 6 is SNMPv1's enterpriseSpecific, so the receiver logs the specific type
        // 17; 4200 is the timestamp in timeticks.
        target.snmpSendTrap("1.3.6.1.4.1.8072.9", "127.0.0.1", 6, 17, 4200, new String[] {value});
        String line = logged(value);
        assertTrue(line, line.contains(".1.3.6.1.4.1.8072.9") && line.contains("Enterprise Specific Trap (17)") && line.contains(".1.3.6.1.2.1.1.4.0"));
        target.remove();
    }

    @Test
    public void notification() throws Exception
    {
        String value = "notification " + System.nanoTime();
        SnmpTarget target = receiver();
        target.snmpSendNotification(4200, new SnmpOID("1.3.6.1.4.1.8072.9.1"), new SnmpVar[] {new SnmpVar((byte) SMIConstants.SYNTAX_OCTET_STRING, value)});
        String line = logged(value);
        // The log must show the alarm OID passed above and the SYS_CONTACT instance that the value
        // was bound to.
        assertTrue(line, line.contains(".1.3.6.1.6.3.1.1.4.1.0 = OID: .1.3.6.1.4.1.8072.9.1") && line.contains(".1.3.6.1.2.1.1.4.0"));
        target.remove();
    }

    @Test
    public void informsAreAcknowledgedOrFailWithTheCause() throws Exception
    {
        String value = "inform " + System.nanoTime();
        SnmpTarget target = receiver();
        String[] answer = target.snmpSendInformRequest(4200, "1.3.6.1.4.1.8072.9.2", new String[] {value});
        // The answer holds, as strings, the varbinds the receiver acknowledged; the value is in
        // the last one.
        assertTrue(Arrays.toString(answer), answer[answer.length - 1].contains(value));
        assertTrue(logged(value).contains(".1.3.6.1.4.1.8072.9.2"));
        SnmpVarBind[] binds = target.snmpSendInformRequest(4200, new SnmpOID("1.3.6.1.4.1.8072.9.2"), new SnmpVar[] {new SnmpVar((byte) SMIConstants.SYNTAX_OCTET_STRING, value + "b")});
        // Index 2, because an SNMPv2 notification carries sysUpTime.0 and snmpTrapOID.0 ahead of
        // the varbind bound to SYS_CONTACT.
        assertEquals(value + "b", binds[2].getVariable().toString());
        target.setTargetPort(1);
        target.setTimeout(1);
        try {
            target.snmpSendInformRequest(4200, "1.3.6.1.4.1.8072.9.2", new String[] {value});
            fail("inform to a port where nothing listens");
        } catch (RemoteException e) {
            // Unlike a GET, an unacknowledged inform throws, and its message names the timeout.
            assertTrue(e.getMessage(), e.getMessage().contains("Request timed out"));
        }
        target.remove();
    }

    /**
     * Builds an SNMPv3 bean: the security provider must be set up before the user table is made
     * from the principal, protocol, passwords and level set above.
     */
    static SnmpTarget v3(String user, int auth, String authPassword, String privPassword, int level) throws Exception
    {
        SnmpTarget target = bean();
        target.setSnmpVersion(SnmpTarget.VERSION3);
        target.setPrincipal(user);
        target.setAuthProtocol(auth);
        target.setAuthPassword(authPassword);
        target.setPrivPassword(privPassword);
        target.setSecurityLevel((byte) level);
        target.initSecurityProvider();
        target.create_v3_tables();
        target.setObjectID(SYS_NAME);
        return target;
    }

    @Test
    public void v3GetWithAuthAndPrivacy() throws Exception
    {
        // The user name and passwords here must match a user configured on the test agent.
        SnmpTarget target = v3("md5des", SnmpTarget.MD5_AUTH, "md5desauth", "md5despriv", SecurityLevel.AUTH_PRIV);
        assertEquals(java.net.InetAddress.getLocalHost().getHostName(), target.snmpGet());
        target.remove();
    }

    @Test
    public void v3Set() throws Exception
    {
        SnmpTarget target = v3("shades", SnmpTarget.SHA_AUTH, "shadesauth", "shadespriv", SecurityLevel.AUTH_PRIV);
        target.setObjectID("1.3.6.1.2.1.1.6.0");
        assertEquals("rack 3", target.snmpSet("rack 3"));
        assertEquals("rack 3", target.snmpGet());
        target.remove();
    }

    @Test
    public void v3WrongAuthPasswordGetsNoAnswer() throws Exception
    {
        SnmpTarget target = v3("shaauth", SnmpTarget.SHA_AUTH, "not the password", "", SecurityLevel.AUTH_NOPRIV);
        // A one-second timeout keeps the wait for the dropped answer short.
        target.setTimeout(1);
        // snmpd answers with an unauthenticated wrongDigests report, which SNMP4J drops as RFC 3414 asks
        assertNull(target.snmpGet());
        assertEquals(-1, target.getErrorCode());
        assertEquals("Request timed out", target.getErrorString());
        // Changing the password alone leaves the user entry already added untouched;
        // manage_v3_tables rebuilds that entry, after which the GET succeeds.
        target.setAuthPassword("shaauthpass");
        target.manage_v3_tables();
        assertNotNull(target.snmpGet());
        target.remove();
    }

    @Test
    public void getByNameOnceTheMibIsLoaded() throws Exception
    {
        SnmpTarget target = bean();
        // The path is made absolute because the target that opens the file lives in the RMI server
        // process, whose working directory need not be the test's.
        target.loadMibs(Path.of("src/main/resources/mibs/SNMPv2-MIB.txt").toAbsolutePath().toString());
        target.setObjectIDList(new String[] {"sysDescr.0", "sysName.0"});
        assertEquals(java.net.InetAddress.getLocalHost().getHostName(), target.snmpGetList()[1]);
        // getName turns the numeric SYS_CONTACT into its MIB name plus the .0 instance.
        assertEquals("sysContact.0", target.getMibOperations().getName(SYS_CONTACT));
        target.remove();
    }

    @Test
    public void aMissingMibIsThrownAndSetsTheErrorString() throws Exception
    {
        SnmpTarget target = bean();
        try {
            target.loadMibs("/nonexistent/NO-SUCH-MIB.txt");
            fail("loading a missing MIB");
        } catch (RemoteException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(target.getErrorString()));
        }
        // The error string stays readable after the throw and names the path that failed to load.
        assertTrue(target.getErrorString(), target.getErrorString().startsWith("cannot load MIB /nonexistent/NO-SUCH-MIB.txt"));
        target.remove();
    }
}
