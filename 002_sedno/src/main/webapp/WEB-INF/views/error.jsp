<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Error</h1>
<p>An error occurred while handling the request.</p>
<c:if test="${not empty requestScope['javax.servlet.error.message']}"><p><c:out value="${requestScope['javax.servlet.error.message']}"/></p></c:if>
<%-- the exception the exception resolver exposes, with its causes --%>
<c:if test="${not empty exception}">
  <p><c:out value="${exception}"/></p>
  <c:catch><c:if test="${not empty exception.cause}"><p>Cause: <c:out value="${exception.cause}"/></p>
    <c:if test="${not empty exception.cause.cause}"><p>Cause: <c:out value="${exception.cause.cause}"/></p>
      <c:if test="${not empty exception.cause.cause.cause}"><p>Cause: <c:out value="${exception.cause.cause.cause}"/></p></c:if></c:if></c:if></c:catch>
</c:if>
<p><a href="${ctx}/">Main page</a></p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
