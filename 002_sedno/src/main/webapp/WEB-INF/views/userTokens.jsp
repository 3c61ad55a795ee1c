<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Access tokens</h1>
<table border="1">
  <tr><th>Token</th><th>Valid to</th><th></th></tr>
  <c:forEach items="${tokenList}" var="t">
    <tr><td><c:out value="${t.value}"/></td><td><fmt:formatDate value="${t.validTo}" pattern="yyyy-MM-dd HH:mm"/></td>
      <td><a href="${ctx}/userTokens/cancelToken/${t.id}">Cancel</a></td></tr>
  </c:forEach>
</table>
<p><a href="${ctx}/userTokens/newToken">New token</a></p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
