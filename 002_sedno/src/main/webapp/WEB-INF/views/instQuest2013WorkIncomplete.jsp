<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>The work is incomplete</h1>
<p><a href="${ctx}/works/${instQuestWork.workId}">The work</a> lacks required data. Complete it in the <a href="${ctx}/work-wizard?workId=${instQuestWork.workId}">work wizard</a> first.</p>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
