<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Log in</h1>
<c:if test="${not empty param.login_error}"><p class="messageERROR">
  <c:set var="loginError" value="${sessionScope.SPRING_SECURITY_LAST_EXCEPTION}"/>
  <c:choose>
    <%-- the Sedno authentication exceptions carry a message code and its parameters (MessageableException) --%>
    <c:when test="${not empty loginError}"><c:catch var="noCode"><spring:message code="${loginError.messageCode}" arguments="${loginError.parameters}" text="${loginError.message}"/></c:catch>
      <c:if test="${not empty noCode}"><spring:message code="${loginError.message}" text="${loginError.message}"/></c:if></c:when>
    <c:otherwise><spring:message code="authentication.badcredentials"/></c:otherwise>
  </c:choose></p></c:if>
<form:form modelAttribute="LOGIN_FORM" action="${ctx}/j_spring_security_check" method="post">
  <table>
    <tr><td>Login (e-mail)</td><td><form:input path="j_username"/></td></tr>
    <tr><td>Password</td><td><input type="password" name="j_password"/></td></tr>
  </table>
  <input type="submit" value="Log in"/>
</form:form>
<p><a href="${ctx}/createAccount">Create account</a> | <a href="${ctx}/resetAccountPassword">Forgotten password</a></p>
<form action="${ctx}/j_spring_openid_security_check" method="post">
  OpenID: <input type="text" name="openid_identifier" size="40"/> <input type="submit" value="Log in with OpenID"/>
</form>
<c:if test="${not empty casServers}">
  <h2>Log in with</h2>
  <ul>
  <c:forEach items="${casServers}" var="cas">
    <c:url var="casLogin" value="${cas.urlPrefix}/login"><c:param name="service" value="${casService}?server=${cas.code}"/></c:url>
    <li><a href="${casLogin}"><c:out value="${cas.labelEn}"/> (<c:out value="${cas.code}"/>)</a></li>
  </c:forEach>
  </ul>
</c:if>
<c:if test="${not empty samlServers}">
  <h2>Log in with SAML</h2>
  <ul>
  <c:forEach items="${samlServers}" var="saml">
    <li><a href="${saml.url}"><c:out value="${saml.item.labelEn}"/> (<c:out value="${saml.item.code}"/>)</a></li>
  </c:forEach>
  </ul>
</c:if>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
