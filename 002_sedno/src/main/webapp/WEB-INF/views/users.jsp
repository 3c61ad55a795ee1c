<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Users</h1>
<form:form modelAttribute="userSearchFilter" action="${ctx}/users" method="get">
  Login <form:input path="login"/> First name <form:input path="firstName"/> Last name <form:input path="lastName"/>
  Status <form:select path="status"><form:option value="" label="-"/><form:options/></form:select>
  <input type="submit" name="search" value="Search"/>
</form:form>
<c:if test="${not empty userList}">
<table border="1">
  <tr><th>Login</th><th>Name</th><th>Status</th><th>Last login</th></tr>
  <c:forEach items="${userList}" var="u">
    <tr><td><a href="${ctx}/users/<c:out value='${u.login}'/>"><c:out value="${u.login}"/></a></td>
      <td><c:out value="${u.fullName}"/></td><td><c:out value="${u.status}"/></td><td><fmt:formatDate value="${u.lastSuccessfulLogin}" pattern="yyyy-MM-dd HH:mm"/></td></tr>
  </c:forEach>
</table>
</c:if>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
