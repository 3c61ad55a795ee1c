<%@ include file="/WEB-INF/views/common/header.jspf" %>
<c:set var="wizardStep" value="summary"/><%@ include file="/WEB-INF/views/work/wizard/steps.jspf" %>
<form:form modelAttribute="workFormModel" action="${flowExecutionUrl}" method="post">
<table>
  <tr><td>Title</td><td><c:out value="${wfm.work.originalTitle}"/></td></tr>
  <tr><td>Publication date</td><td><c:out value="${wfm.work.publicationDate}"/></td></tr>
  <tr><td>Language</td><td><c:out value="${wfm.guiWorkMetadata.originalLanguage.labelEn}"/></td></tr>
  <tr><td>Contributors</td><td><c:forEach items="${wfm.work.contributions}" var="co"><c:out value="${co.contributorLastName} ${co.contributorFirstName} (${co.role})"/>; </c:forEach></td></tr>
  <tr><td>Institutions</td><td><c:forEach items="${wfm.work.workInstitutions}" var="wi"><c:out value="${wi.nameInPublication}"/>; </c:forEach></td></tr>
  <tr><td>Full texts</td><td><c:out value="${fn:length(wfm.work.fulltexts)}"/></td></tr>
</table>
<%@ include file="/WEB-INF/views/work/wizard/nav.jspf" %>
</form:form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
