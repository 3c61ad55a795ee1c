<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>The person has been added</h1>
<p><c:out value="${personData.fullName}"/></p>
<p><a href="${ctx}/persons/newPerson">Add another person</a></p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
