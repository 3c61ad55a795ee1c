<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>My issues</h1>
<%@ include file="/WEB-INF/views/common/issueList.jspf" %>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
