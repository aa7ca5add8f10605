/*
 * Replacement (stubs/) for the SNMP API's RMI target: it keeps one target's settings and OID list
 * and sends real PDUs with SNMP4J from its own UDP session. Versions are SNMP4J's (0 v1, 1 v2c,
 * 3 v3), the timeout is in seconds, and a request that gets no answer sets error code -1.
 */
package com.adventnet.snmp.rmi;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import java.io.IOException;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import org.snmp4j.AbstractTarget;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpTargetImpl extends UnicastRemoteObject implements SnmpTarget {
    private static final int NO_AUTH = 20, MD5_AUTH = 21, SHA_AUTH = 22;
    private String host = "localhost", community = "public", writeCommunity = "private";
    private int port = SnmpConstants.DEFAULT_COMMAND_RESPONDER_PORT, version = SnmpConstants.version1, timeout = 5, retries = 0;
    private int maxRepetitions = 50, nonRepeaters = 0, maxNumRows = 100;
    private boolean debug, sendTimeoutEvents, attemptPartial;
    private int securityModel = SecurityModel.SECURITY_MODEL_USM, authProtocol = NO_AUTH;
    private byte securityLevel = (byte) SecurityLevel.NOAUTH_NOPRIV;
    private String principal = "", authPassword = "", privPassword = "", contextName = "", contextID = "";
    private List<String> oids = new ArrayList<>();
    private String mibModules = "";
    private final MibOperations mibOperations = new MibOperations();
    private int errorCode;
    private String errorString = "";
    private final Vector<ResultListener> listeners = new Vector<>();
    private final Snmp snmp;
    private USM usm;

    public SnmpTargetImpl() throws RemoteException {
        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel(new MPv1());
        dispatcher.addMessageProcessingModel(new MPv2c());
        try {
            snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping());
            snmp.listen();
        } catch (IOException e) {
            throw new RemoteException("cannot open the SNMP session", e);
        }
    }

    public void setDebug(boolean debug) { this.debug = debug; }
    public int getErrorCode() { return errorCode; }
    public String getErrorString() { return errorString; }
    public void setMaxNumRows(int maxnumrows) { maxNumRows = maxnumrows; }
    public void setMaxRepetitions(int max_repetitions) { maxRepetitions = max_repetitions; }
    public void setNonRepeaters(int non_repeaters) { nonRepeaters = non_repeaters; }
    public void setTargetHost(String host) { this.host = host; }
    public void setWriteCommunity(String wcom) { writeCommunity = wcom; }
    public void setCommunity(String community) { this.community = community; }
    public void setSendTimeoutEvents(boolean sendevents) { sendTimeoutEvents = sendevents; }
    public void setTimeout(int timeout) { this.timeout = timeout; }
    public void setRetries(int retries) { this.retries = retries; }
    public void setAttemptPartial(boolean partial_success) { attemptPartial = partial_success; }
    public int getMaxRepetitions() { return maxRepetitions; }
    public int getMaxNumRows() { return maxNumRows; }
    public int getNonRepeaters() { return nonRepeaters; }
    /** Requests of one target are serialized: send is synchronized. */
    public boolean isSerialize() { return true; }
    public int getSnmpVersion() { return version; }
    public int getSecurityModel() { return securityModel; }
    public String getSecurityLevel() { return SecurityLevel.get(securityLevel).name(); }
    public int getAuthProtocol() { return authProtocol; }
    public String getAuthPassword() { return authPassword; }
    public String getPrivPassword() { return privPassword; }
    public String getPrincipal() { return principal; }
    public String getTargetHost() { return host; }
    public String getWriteCommunity() { return writeCommunity; }
    public String getCommunity() { return community; }
    public boolean getSendTimeoutEvents() { return sendTimeoutEvents; }
    public int getTimeout() { return timeout; }
    public int getRetries() { return retries; }
    public boolean getAttemptPartial() { return attemptPartial; }
    public void setSnmpVersion(int snmp_version) { version = snmp_version; }
    public void setSecurityLevel(byte security_level) { securityLevel = security_level; }
    public void setSecurityModel(int security_model) { securityModel = security_model; }
    public void setAuthPassword(String authPasswd) { authPassword = authPasswd; }
    public void setPrivPassword(String privPasswd) { privPassword = privPasswd; }
    public void setAuthProtocol(int authType) { authProtocol = authType; }
    public void setPrincipal(String principal) { this.principal = principal; }
    public void setContextID(String contextID) { this.contextID = contextID; }
    public String getContextID() { return contextID; }
    public void setContextName(String contextName) { this.contextName = contextName; }
    public String getContextName() { return contextName; }
    public void setTargetPort(int targetPort) { port = targetPort; }
    public int getTargetPort() { return port; }

    public boolean isSupportedSecurityModel(int secModel) {
        MPv3 mpv3 = (MPv3) snmp.getMessageProcessingModel(MPv3.ID);
        return mpv3 != null && mpv3.getSecurityModel(secModel) != null;
    }

    /** Gives this target's session SNMPv3 with its own USM; v3 requests need this first. */
    public void initSecurityProvider() {
        SecurityProtocols.getInstance().addPredefinedProtocolSet(SecurityProtocols.SecurityProtocolSet.maxCompatibility);
        usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0);
        snmp.getMessageDispatcher().addMessageProcessingModel(new MPv3(usm));
    }

    /** Adds the principal to the USM with the auth protocol and, when a privacy password is set, DES. */
    public void create_v3_tables() {
        OID auth = authProtocol == MD5_AUTH ? AuthMD5.ID : authProtocol == SHA_AUTH ? AuthSHA.ID : null;
        boolean priv = auth != null && !privPassword.isEmpty();
        usm.addUser(new UsmUser(new OctetString(principal), auth, auth == null ? null : new OctetString(authPassword),
                priv ? PrivDES.ID : null, priv ? new OctetString(privPassword) : null));
    }

    /** Replaces the principal's USM entry with one built from the current settings. */
    public void manage_v3_tables() {
        usm.removeAllUsers(new OctetString(principal));
        create_v3_tables();
    }

    public int addObjectID(String OID) { oids.add(OID); return oids.size() - 1; }
    public void setObjectID(int index, String OID) { oids.set(index, OID); }
    public String getObjectID(int index) { return oids.get(index); }
    public int addSnmpOID(SnmpOID OID) { return addObjectID(OID.toString()); }
    public void setSnmpOID(SnmpOID OID) { setObjectID(OID.toString()); }
    public SnmpOID getSnmpOID() { return oids.isEmpty() ? null : new SnmpOID(oids.get(0)); }
    public String getObjectID() { return oids.isEmpty() ? null : oids.get(0); }
    public SnmpOID[] getSnmpOIDList() { return oids.stream().map(SnmpOID::new).toArray(SnmpOID[]::new); }
    public String[] getObjectIDList() { return oids.toArray(new String[0]); }
    public void setSnmpOIDList(SnmpOID[] oidList) { oids = new ArrayList<>(Arrays.stream(oidList).map(String::valueOf).toList()); }
    public void setObjectIDList(String[] oidList) { oids = new ArrayList<>(Arrays.asList(oidList)); }
    public void setObjectID(String oid) { oids = new ArrayList<>(List.of(oid)); }

    /** Parses the MIB files named in modules; their names then stand for OIDs in every request. */
    public void loadMibs(String modules) throws RemoteException {
        try {
            mibOperations.loadMibModules(modules);
            mibModules = (mibModules + " " + modules).trim();
        } catch (Exception e) {
            errorString = "cannot load MIB " + modules + ": " + e;
            throw new RemoteException(errorString);
        }
    }

    public void setMibModules(String mibModules) throws RemoteException { loadMibs(mibModules); }
    public String getMibModules() { return mibModules; }
    public MibOperations getMibOperations() { return mibOperations; }

    public String snmpGet() throws RemoteException { return first(texts(request(PDU.GET, oids.subList(0, 1)))); }
    public SnmpVar snmpGet(SnmpOID OID) throws RemoteException { return first(vars(request(PDU.GET, List.of(OID.toString())))); }
    public String snmpGetNext() throws RemoteException { return first(texts(next(1))); }
    public SnmpVar snmpGetNext(SnmpOID OID) throws RemoteException { return first(vars(request(PDU.GETNEXT, List.of(OID.toString())))); }
    public String[] snmpGetList() throws RemoteException { return texts(request(PDU.GET, oids)); }
    public SnmpVar[] snmpGetList(SnmpOID[] oidArray) throws RemoteException { return vars(request(PDU.GET, Arrays.stream(oidArray).map(String::valueOf).toList())); }
    public String[] snmpGetNextList() throws RemoteException { return texts(next(oids.size())); }
    public SnmpVar[] snmpGetNextList(SnmpOID[] oidArray) throws RemoteException { return vars(request(PDU.GETNEXT, Arrays.stream(oidArray).map(String::valueOf).toList())); }
    public SnmpVar[] snmpGetVariables() throws RemoteException { return vars(request(PDU.GET, oids)); }
    public SnmpVarBind[] snmpGetVariableBindings() throws RemoteException { return binds(request(PDU.GET, oids)); }
    public SnmpVarBind[] snmpGetNextVariableBindings() throws RemoteException { return binds(next(oids.size())); }
    public SnmpVar snmpGetVariable() throws RemoteException { return first(vars(request(PDU.GET, oids.subList(0, 1)))); }
    public SnmpVarBind snmpGetVariableBinding() throws RemoteException { return first(binds(request(PDU.GET, oids.subList(0, 1)))); }
    public SnmpVarBind snmpGetNextVariableBinding() throws RemoteException { return first(binds(next(1))); }
    public SnmpVar snmpGetNextVariable() throws RemoteException { return first(vars(next(1))); }
    public SnmpVar[] snmpGetNextVariables() throws RemoteException { return vars(next(oids.size())); }

    public String[][] snmpGetAllList() throws RemoteException { return table(walk(), String[][]::new, this::texts); }
    public SnmpVarBind[][] snmpGetAllVariableBindings() throws RemoteException { return table(walk(), SnmpVarBind[][]::new, this::binds); }
    public SnmpVar[][] snmpGetAllVariables() throws RemoteException { return table(walk(), SnmpVar[][]::new, this::vars); }
    public String[][] snmpGetBulkList() throws RemoteException { return table(bulk(), String[][]::new, this::texts); }
    public SnmpVarBind[][] snmpGetBulkVariableBindings() throws RemoteException { return table(bulk(), SnmpVarBind[][]::new, this::binds); }
    public SnmpVar[][] snmpGetBulkVariables() throws RemoteException { return table(bulk(), SnmpVar[][]::new, this::vars); }

    /** Takes the type of each value from a GET of the object's current value. */
    public String snmpSet(String newValue) throws RemoteException { return snmpSetList(new String[] {newValue})[0]; }

    public String snmpSet(String newValue, byte varType) throws RemoteException {
        return texts(set(new Variable[] {new SnmpVar(varType, newValue).getVariable()}))[0];
    }

    public String[] snmpSetList(String[] value) throws RemoteException {
        VariableBinding[] current = request(PDU.GET, oids.subList(0, value.length));
        if (current == null) {
            throw new RemoteException(errorString);
        }
        Variable[] values = new Variable[value.length];
        for (int i = 0; i < value.length; i++) {
            values[i] = new SnmpVar((byte) current[i].getSyntax(), value[i]).getVariable();
        }
        return texts(set(values));
    }

    public SnmpVar snmpSetVariable(SnmpVar snmpvar) throws RemoteException { return snmpSetVariables(new SnmpVar[] {snmpvar})[0]; }
    public SnmpVar[] snmpSetVariables(SnmpVar[] snmpvars) throws RemoteException { return vars(set(variables(snmpvars))); }

    /** Sends an SNMPv1 trap; its values are OCTET STRINGs paired with the OID list. */
    public void snmpSendTrap(String enterpriseString, String agentString, int genericType, int specificType, long timeticks, String[] varValArray) throws RemoteException {
        snmpSendTrap(new SnmpOID(enterpriseString), agentString, genericType, specificType, timeticks, octets(varValArray));
    }

    public void snmpSendTrap(SnmpOID enterprise, String agent, int genericType, int specificType, long timeticks, SnmpVar[] snmpVars) throws RemoteException {
        AbstractTarget<UdpAddress> target = target(community, SnmpConstants.version1);
        PDUv1 pdu = new PDUv1();
        pdu.setType(PDU.V1TRAP);
        pdu.setEnterprise(oid(enterprise.toString()));
        pdu.setAgentAddress(new IpAddress(agent));
        pdu.setGenericTrap(genericType);
        pdu.setSpecificTrap(specificType);
        pdu.setTimestamp(timeticks);
        send(bind(pdu, oids, variables(snmpVars)), target);
    }

    public void snmpSendNotification(long timeTicks, SnmpOID alarmID, SnmpVar[] snmpVarArr) throws RemoteException {
        notification(PDU.TRAP, timeTicks, alarmID.toString(), variables(snmpVarArr));
    }

    /** Returns the strings of the varbinds that the receiver acknowledged. */
    public String[] snmpSendInformRequest(long timeTicks, String alarmID, String[] snmpValue) throws RemoteException {
        return Arrays.stream(binds(notification(PDU.INFORM, timeTicks, alarmID, variables(octets(snmpValue))))).map(String::valueOf).toArray(String[]::new);
    }

    public SnmpVarBind[] snmpSendInformRequest(long timeTicks, SnmpOID oid, SnmpVar[] snmpVarArr) throws RemoteException {
        return binds(notification(PDU.INFORM, timeTicks, oid.toString(), variables(snmpVarArr)));
    }

    public void addResultListener(ResultListener resultlistener) { listeners.add(resultlistener); }
    public void removeResultListener(ResultListener resultlistener) { listeners.remove(resultlistener); }
    public boolean isInSubTree(SnmpOID mibModule, SnmpOID rowOID) { return oid(rowOID.toString()).startsWith(oid(mibModule.toString())); }

    private OID oid(String name) {
        return new OID(mibOperations.getOID(name));
    }

    private AbstractTarget<UdpAddress> target(String community, int version) throws RemoteException {
        AbstractTarget<UdpAddress> target;
        if (version == SnmpConstants.version3) {
            target = new UserTarget<>();
            target.setSecurityName(new OctetString(principal));
            target.setSecurityLevel(securityLevel);
            target.setSecurityModel(securityModel);
        } else {
            target = new CommunityTarget<>();
            ((CommunityTarget<UdpAddress>) target).setCommunity(new OctetString(community));
        }
        try {
            target.setAddress(new UdpAddress(InetAddress.getByName(host), port));
        } catch (IOException e) {
            throw new RemoteException("unknown host " + host, e);
        }
        target.setVersion(version);
        target.setTimeout(timeout * 1000L);
        target.setRetries(retries);
        return target;
    }

    private PDU pdu(AbstractTarget<UdpAddress> target, int type) {
        PDU pdu;
        if (target.getVersion() == SnmpConstants.version3) {
            ScopedPDU scoped = new ScopedPDU();
            scoped.setContextName(new OctetString(contextName));
            scoped.setContextEngineID(new OctetString(contextID));
            pdu = scoped;
        } else {
            pdu = target.getVersion() == SnmpConstants.version1 ? new PDUv1() : new PDU();
        }
        pdu.setType(type);
        return pdu;
    }

    private PDU bind(PDU pdu, List<String> names, Variable[] values) {
        for (int i = 0; i < values.length; i++) {
            pdu.add(new VariableBinding(oid(names.get(i)), values[i]));
        }
        return pdu;
    }

    /**
     * Sends one PDU and sets the error code and string from its answer: the error status, a
     * report's varbinds, or -1 with the reason when nothing came back. Unconfirmed PDUs return null.
     */
    private synchronized PDU send(PDU pdu, AbstractTarget<UdpAddress> target) throws RemoteException {
        errorCode = 0;
        errorString = "";
        if (debug) {
            System.out.println("SNMP request to " + target.getAddress() + ": " + pdu);
        }
        ResponseEvent<UdpAddress> event;
        try {
            event = snmp.send(pdu, target);
        } catch (IOException e) {
            throw new RemoteException("cannot send to " + target.getAddress(), e);
        }
        if (!pdu.isConfirmedPdu()) {
            return null;
        }
        PDU response = event.getResponse();
        if (debug) {
            System.out.println("SNMP response: " + response);
        }
        if (response == null) {
            errorCode = -1;
            errorString = event.getError() == null ? "Request timed out" : event.getError().toString();
        } else if (response.getType() == PDU.REPORT) {
            errorCode = SnmpConstants.SNMPv3_USM_ERROR;
            errorString = "Report " + response.getVariableBindings();
        } else {
            errorCode = response.getErrorStatus();
            errorString = response.getErrorStatusText();
        }
        if (response != null || sendTimeoutEvents) {
            SnmpVarBind[] varbinds = response == null ? null : binds(response.toArray());
            for (ResultListener listener : listeners) {
                try {
                    listener.resultReceived(varbinds, errorCode);
                } catch (RemoteException e) {
                    System.out.println("result listener failed: " + e);
                }
            }
        }
        return response;
    }

    /** GET, GET-NEXT or GET-BULK of the named OIDs; null when the answer is an error or an exception value. */
    private VariableBinding[] request(int type, List<String> names) throws RemoteException {
        AbstractTarget<UdpAddress> target = target(community, version);
        PDU pdu = pdu(target, type);
        for (String name : names) {
            pdu.add(new VariableBinding(oid(name)));
        }
        if (type == PDU.GETBULK) {
            pdu.setNonRepeaters(nonRepeaters);
            pdu.setMaxRepetitions(maxRepetitions);
        }
        PDU response = send(pdu, target);
        if (response == null || errorCode != 0) {
            return null;
        }
        for (VariableBinding vb : response.getVariableBindings()) {
            if (vb.isException() && type != PDU.GETBULK) {
                errorCode = vb.getSyntax();
                errorString = vb.getVariable().toString();
                return null;
            }
        }
        return response.toArray();
    }

    /** GET-NEXT of the first count OIDs, which then advance to the OIDs answered. */
    private VariableBinding[] next(int count) throws RemoteException {
        VariableBinding[] answer = request(PDU.GETNEXT, oids.subList(0, count));
        for (int i = 0; answer != null && i < count; i++) {
            oids.set(i, answer[i].getOid().toDottedString());
        }
        return answer;
    }

    /** One row of the non-repeaters, if any, then one row per repetition of the other OIDs. */
    private List<VariableBinding[]> bulk() throws RemoteException {
        VariableBinding[] answer = request(PDU.GETBULK, oids);
        if (answer == null) {
            return null;
        }
        List<VariableBinding[]> rows = new ArrayList<>();
        int nonRepeating = Math.min(nonRepeaters, answer.length), columns = oids.size() - nonRepeating;
        if (nonRepeating > 0) {
            rows.add(Arrays.copyOf(answer, nonRepeating));
        }
        for (int i = nonRepeating; columns > 0 && i < answer.length; i += columns) {
            rows.add(Arrays.copyOfRange(answer, i, Math.min(i + columns, answer.length)));
        }
        return rows;
    }

    /** Rows of GET-NEXTs over the OID list until a column leaves its subtree or maxNumRows rows. */
    private List<VariableBinding[]> walk() throws RemoteException {
        List<String> current = new ArrayList<>(oids);
        List<VariableBinding[]> rows = new ArrayList<>();
        while (rows.size() < maxNumRows) {
            VariableBinding[] row = request(PDU.GETNEXT, current);
            if (row == null) {
                return attemptPartial ? rows : null;
            }
            for (int i = 0; i < row.length; i++) {
                if (!row[i].getOid().startsWith(oid(oids.get(i)))) {
                    return rows;
                }
                current.set(i, row[i].getOid().toDottedString());
            }
            rows.add(row);
        }
        return rows;
    }

    private VariableBinding[] set(Variable[] values) throws RemoteException {
        AbstractTarget<UdpAddress> target = target(writeCommunity, version);
        PDU response = send(bind(pdu(target, PDU.SET), oids, values), target);
        if (response == null || errorCode != 0) {
            throw new RemoteException(errorString);
        }
        return response.toArray();
    }

    /** A v2c (or v3) trap or inform: sysUpTime.0, snmpTrapOID.0, then the OID list with the values. */
    private VariableBinding[] notification(int type, long timeTicks, String trapOID, Variable[] values) throws RemoteException {
        AbstractTarget<UdpAddress> target = target(community, version == SnmpConstants.version1 ? SnmpConstants.version2c : version);
        PDU pdu = pdu(target, type);
        pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(timeTicks)));
        pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, oid(trapOID)));
        PDU response = send(bind(pdu, oids, values), target);
        if (type == PDU.INFORM && (response == null || errorCode != 0)) {
            throw new RemoteException(errorString);
        }
        return response == null ? null : response.toArray();
    }

    private static Variable[] variables(SnmpVar[] vars) {
        return Arrays.stream(vars).map(SnmpVar::getVariable).toArray(Variable[]::new);
    }

    private static SnmpVar[] octets(String[] values) {
        return Arrays.stream(values).map(value -> new SnmpVar(new OctetString(value))).toArray(SnmpVar[]::new);
    }

    private SnmpVarBind[] binds(VariableBinding[] vbs) {
        return vbs == null ? null : Arrays.stream(vbs).map(vb -> new SnmpVarBind(new SnmpOID(vb.getOid().toDottedString()), new SnmpVar(vb.getVariable()))).toArray(SnmpVarBind[]::new);
    }

    private SnmpVar[] vars(VariableBinding[] vbs) {
        return vbs == null ? null : Arrays.stream(vbs).map(vb -> new SnmpVar(vb.getVariable())).toArray(SnmpVar[]::new);
    }

    private String[] texts(VariableBinding[] vbs) {
        return vbs == null ? null : Arrays.stream(vbs).map(vb -> vb.getVariable().toString()).toArray(String[]::new);
    }

    private static <T> T first(T[] values) {
        return values == null ? null : values[0];
    }

    private static <T> T[][] table(List<VariableBinding[]> rows, java.util.function.IntFunction<T[][]> array, java.util.function.Function<VariableBinding[], T[]> row) {
        return rows == null ? null : rows.stream().map(row).toArray(array);
    }
}
