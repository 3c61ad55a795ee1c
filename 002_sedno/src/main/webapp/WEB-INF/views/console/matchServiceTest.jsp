<%@ include file="/WEB-INF/views/console/header.jspf" %>
<h1>Institution matcher test</h1>
<form:form modelAttribute="MATCH_FORM" action="instMatcherTest" method="get">
  Institution name <form:input path="instName" size="80"/> <input type="submit" value="Match"/>
</form:form>
<ol><c:forEach items="${candidates}" var="i"><li><c:out value="${i.idInstitution}"/>: <c:out value="${i.name}"/></li></c:forEach></ol>
</body></html>
