// Stand-in for a SAML 2.0 identity provider (the servers of the SamlServer table: their metadataUrl is read by the web
// application's SednoSamlMetadataManager, their urlPrefix names the IdP's entity id in SamlServerLinkGenerator's login
// links): /saml/metadata gives the IdP metadata (entity id http://localhost:8090/saml, signing certificate of the key
// pair in saml-idp.p12 next to this class, a stand-in key); /saml/sso takes an AuthnRequest (HTTP-Redirect or HTTP-POST
// binding), asks for a user name (any name is accepted) and posts a signed Response (assertion signed with RSA-SHA256,
// NameID = the user name, audience = the request's issuer) to the request's AssertionConsumerServiceURL. Runs under
// /saml of LocalServices.
package pl.edu.sybeto.localservices;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.jcp.xml.dsig.internal.dom.XMLDSigRI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class LocalSamlIdp implements HttpHandler {

    public static final String CONTEXT = "/saml";
    private static final String SAMLP = "urn:oasis:names:tc:SAML:2.0:protocol";
    private static final String SAML = "urn:oasis:names:tc:SAML:2.0:assertion";
    private static final String KEYSTORE_PASSWORD = "localidp";

    private final String entityId;
    private final PrivateKey key;
    private final X509Certificate certificate;

    /** @param entityId the IdP's entity id and base address, e.g. http://localhost:8090/saml */
    public LocalSamlIdp(String entityId) throws Exception {
        this.entityId = entityId;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = LocalSamlIdp.class.getResourceAsStream("saml-idp.p12");
        try {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        key = (PrivateKey) ks.getKey("idp", KEYSTORE_PASSWORD.toCharArray());
        certificate = (X509Certificate) ks.getCertificate("idp");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
        try {
            if (path.equals("/metadata")) {
                Http.send(ex, 200, "application/samlmetadata+xml", metadata());
            } else if (path.equals("/sso")) {
                sso(ex, Http.params(ex));
            } else {
                Http.send(ex, 404, "text/plain", "not found");
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            Http.send(ex, 400, "text/plain", String.valueOf(e));
        }
    }

    private String metadata() throws Exception {
        String cert = Base64.getEncoder().encodeToString(certificate.getEncoded());
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<md:EntityDescriptor xmlns:md=\"urn:oasis:names:tc:SAML:2.0:metadata\" xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\""
                + " entityID=\"" + entityId + "\"><md:IDPSSODescriptor WantAuthnRequestsSigned=\"false\""
                + " protocolSupportEnumeration=\"" + SAMLP + "\"><md:KeyDescriptor use=\"signing\"><ds:KeyInfo><ds:X509Data>"
                + "<ds:X509Certificate>" + cert + "</ds:X509Certificate></ds:X509Data></ds:KeyInfo></md:KeyDescriptor>"
                + "<md:NameIDFormat>urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified</md:NameIDFormat>"
                + "<md:SingleSignOnService Binding=\"urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Redirect\" Location=\"" + entityId + "/sso\"/>"
                + "<md:SingleSignOnService Binding=\"urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST\" Location=\"" + entityId + "/sso\"/>"
                + "</md:IDPSSODescriptor></md:EntityDescriptor>";
    }

    private void sso(HttpExchange ex, Map<String, String> p) throws Exception {
        String samlRequest = p.get("SAMLRequest");
        if (samlRequest == null) {
            Http.send(ex, 400, "text/plain", "SAMLRequest missing");
            return;
        }
        String relayState = p.get("RelayState");
        String binding = p.containsKey("binding") ? p.get("binding") : "GET".equals(ex.getRequestMethod()) ? "redirect" : "post";
        String user = p.get("username");
        if (user == null || user.trim().isEmpty()) {
            Http.send(ex, 200, "text/html; charset=UTF-8", Http.html("SAML identity provider (local stand-in)",
                    "<form method=\"post\" action=\"" + CONTEXT + "/sso\">" + hidden("SAMLRequest", samlRequest)
                    + (relayState == null ? "" : hidden("RelayState", relayState)) + hidden("binding", binding)
                    + "<p>User name: <input name=\"username\"/> <input type=\"submit\" value=\"Log in\"/></p>"
                    + "<p>Any user name is accepted.</p></form>"));
            return;
        }
        byte[] raw = Base64.getMimeDecoder().decode(samlRequest);
        Element request = parse("redirect".equals(binding) ? inflate(raw) : raw);
        // Apart from the element name, the request itself is not checked: any signature, the
        // Destination, and whether the AssertionConsumerServiceURL is registered for the issuer
        // all go unchecked. A SAML identity provider normally checks the ACS URL against the
        // service provider's metadata and refuses URLs that are not listed there.
        if (!"AuthnRequest".equals(request.getLocalName())) {
            throw new IllegalArgumentException("not an AuthnRequest");
        }
        String acs = request.getAttribute("AssertionConsumerServiceURL");
        String spEntityId = request.getElementsByTagNameNS(SAML, "Issuer").item(0).getTextContent().trim();
        String response = Base64.getEncoder().encodeToString(response(request.getAttribute("ID"), acs, spEntityId, user.trim()));
        Http.send(ex, 200, "text/html; charset=UTF-8", "<!DOCTYPE html><html><body onload=\"document.forms[0].submit()\">"
                + "<form method=\"post\" action=\"" + Http.esc(acs) + "\">" + hidden("SAMLResponse", response)
                + (relayState == null ? "" : hidden("RelayState", relayState))
                + "<noscript><input type=\"submit\" value=\"Continue\"/></noscript></form></body></html>");
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + Http.esc(value) + "\"/>";
    }

    private static byte[] inflate(byte[] deflated) throws IOException {
        return Http.read(new InflaterInputStream(new ByteArrayInputStream(deflated), new Inflater(true)));
    }

    private static Element parse(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
    }

    /** The Response XML with its assertion signed. */
    byte[] response(String inResponseTo, String acs, String audience, String user) throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        String issued = utc.format(new Date(now));
        String notBefore = utc.format(new Date(now - 60000));
        String notAfter = utc.format(new Date(now + 300000));
        String assertionId = "_" + UUID.randomUUID();
        String xml = "<samlp:Response xmlns:samlp=\"" + SAMLP + "\" xmlns:saml=\"" + SAML + "\" ID=\"_" + UUID.randomUUID()
                + "\" Version=\"2.0\" IssueInstant=\"" + issued + "\" Destination=\"" + Http.esc(acs) + "\" InResponseTo=\""
                + Http.esc(inResponseTo) + "\"><saml:Issuer>" + entityId + "</saml:Issuer><samlp:Status><samlp:StatusCode"
                + " Value=\"urn:oasis:names:tc:SAML:2.0:status:Success\"/></samlp:Status>"
                + "<saml:Assertion ID=\"" + assertionId + "\" Version=\"2.0\" IssueInstant=\"" + issued + "\">"
                + "<saml:Issuer>" + entityId + "</saml:Issuer><saml:Subject><saml:NameID"
                + " Format=\"urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified\">" + Http.esc(user) + "</saml:NameID>"
                + "<saml:SubjectConfirmation Method=\"urn:oasis:names:tc:SAML:2.0:cm:bearer\"><saml:SubjectConfirmationData"
                + " InResponseTo=\"" + Http.esc(inResponseTo) + "\" NotOnOrAfter=\"" + notAfter + "\" Recipient=\"" + Http.esc(acs)
                + "\"/></saml:SubjectConfirmation></saml:Subject><saml:Conditions NotBefore=\"" + notBefore + "\" NotOnOrAfter=\""
                + notAfter + "\"><saml:AudienceRestriction><saml:Audience>" + Http.esc(audience) + "</saml:Audience>"
                + "</saml:AudienceRestriction></saml:Conditions><saml:AuthnStatement AuthnInstant=\"" + issued
                + "\" SessionIndex=\"" + assertionId + "\"><saml:AuthnContext><saml:AuthnContextClassRef>"
                + "urn:oasis:names:tc:SAML:2.0:ac:classes:PasswordProtectedTransport</saml:AuthnContextClassRef>"
                + "</saml:AuthnContext></saml:AuthnStatement></saml:Assertion></samlp:Response>";
        Document doc = parse(xml.getBytes(StandardCharsets.UTF_8)).getOwnerDocument();
        Element assertion = (Element) doc.getElementsByTagNameNS(SAML, "Assertion").item(0);
        assertion.setIdAttribute("ID", true);
        Node afterIssuer = assertion.getElementsByTagNameNS(SAML, "Subject").item(0);

        // santuario's provider, whose factory is of the same XMLSignatureFactory class as the one loaded here (the classpath
        // holds xmlsec's copy of javax.xml.crypto too)
        XMLSignatureFactory sf = XMLSignatureFactory.getInstance("DOM", new XMLDSigRI());
        Reference ref = sf.newReference("#" + assertionId, sf.newDigestMethod(DigestMethod.SHA256, null),
                Arrays.asList(sf.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
                        sf.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec) null)), null, null);
        SignedInfo si = sf.newSignedInfo(sf.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null),
                sf.newSignatureMethod("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256", null), Collections.singletonList(ref));
        KeyInfoFactory kf = sf.getKeyInfoFactory();
        DOMSignContext ctx = new DOMSignContext(key, assertion, afterIssuer);
        ctx.setDefaultNamespacePrefix("ds");
        sf.newXMLSignature(si, kf.newKeyInfo(Collections.singletonList(kf.newX509Data(Collections.singletonList(certificate)))))
                .sign(ctx);

        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }
}
