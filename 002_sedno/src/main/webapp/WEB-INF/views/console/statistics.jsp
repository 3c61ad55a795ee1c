<%@ include file="/WEB-INF/views/console/header.jspf" %>
<h1>Usage statistics</h1>
<table border="1"><c:forEach items="${statsMap}" var="s"><tr><td><c:out value="${s.key}"/></td><td><c:out value="${s.value}"/></td></tr></c:forEach></table>
<h2>Journals with an English questionnaire</h2>
<table border="1"><c:forEach items="${journalsWithEnglishSurvey}" var="row"><tr><c:forEach items="${row}" var="cell"><td><c:out value="${cell}"/></td></c:forEach></tr></c:forEach></table>
</body></html>
