<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Questionnaire <c:out value="${journalSurvey.year}"/>: <a href="${ctx}/journals/${journalSurvey.journal.idJournal}"><c:out value="${journalSurvey.journal.title}"/></a></h1>
<p>Filled in by <c:out value="${journalSurvey.author.fullName}"/><c:if test="${journalSurvey.binding}">, binding</c:if>.</p>
<c:set var="doc" value="${journalSurvey.document}"/>
<%@ include file="/WEB-INF/views/common/surveyDocument.jspf" %>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
