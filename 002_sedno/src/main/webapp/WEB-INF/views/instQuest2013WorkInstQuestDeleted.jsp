<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>The work is no longer in the questionnaire</h1>
<p><a href="${ctx}/instQuest2013InstList">Back to the questionnaires</a></p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
