<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>The work is frozen</h1>
<p>A change of <a href="${ctx}/works/${instQuestWork.workId}">the work</a> is waiting for acceptance; it can't be edited in the questionnaire now.</p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
