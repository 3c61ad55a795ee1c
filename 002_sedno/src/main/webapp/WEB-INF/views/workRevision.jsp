<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Changes of the revision</h1>
<c:set var="rf" value="${workRevision}"/>
<%@ include file="/WEB-INF/views/common/revisionChanges.jspf" %>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
