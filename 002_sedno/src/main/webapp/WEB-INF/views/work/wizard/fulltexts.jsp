<%@ include file="/WEB-INF/views/common/header.jspf" %>
<c:set var="wizardStep" value="fulltexts"/><%@ include file="/WEB-INF/views/work/wizard/steps.jspf" %>
<c:set var="ev" value="${flowExecutionUrl}&_eventId="/>
<form:form modelAttribute="workFormModel" action="${flowExecutionUrl}" method="post">
<table border="1">
  <tr><th>Kind</th><th>Licence</th><th>Files</th></tr>
  <c:forEach items="${wfm.work.fulltexts}" var="ft" varStatus="s">
    <tr><td><c:out value="${ft.kind}"/></td><td><c:out value="${ft.licenceType}"/></td>
      <td><c:forEach items="${ft.files}" var="ff" varStatus="fs"><c:out value="${ff.fileName}"/> <a href="${ev}deleteFulltextFile&amp;selectedIndex=${s.index}_${fs.index}">delete</a><br/></c:forEach></td></tr>
  </c:forEach>
</table>
<c:if test="${not empty wfm.fulltext.fulltextsOriginalState}">
<p>Full text: kind <form:select path="fulltext.fulltextsOriginalState.kind"><form:option value="" label="-"/><form:option value="PRIMARY"/><form:option value="FINAL"/></form:select>
  licence <form:select path="fulltext.fulltextsOriginalState.licenceType"><c:forEach items="CC_BY_30_PL,CC_BY_SA_30_PL,CC_BY_NC_30_PL,CC_BY_ND_30_PL,CC_BY_NC_SA_30_PL,CC_BY_NC_ND_30_PL,PERSONAL_USE,OTHER" var="lic"><form:option value="${lic}"/></c:forEach></form:select>
  licence text (for OTHER) <form:input path="fulltext.fulltextsOriginalState.licenceLink"/><br/>
  <label><form:checkbox path="fulltext.uploadRights"/> I have the right to publish the full text</label>
  <input type="submit" name="_eventId_updateUploads" value="Add the uploaded files"/>
  (files are sent to <c:out value="${ctx}"/>/uploadFile/fulltextFile)</p>
</c:if>
<%@ include file="/WEB-INF/views/work/wizard/nav.jspf" %>
</form:form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
