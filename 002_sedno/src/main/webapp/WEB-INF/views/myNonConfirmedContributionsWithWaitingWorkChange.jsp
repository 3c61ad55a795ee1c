<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Non-confirmed contributions with a waiting work change</h1>
<%@ include file="/WEB-INF/views/common/contributionList.jspf" %>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
