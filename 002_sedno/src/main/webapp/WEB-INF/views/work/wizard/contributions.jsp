<%@ include file="/WEB-INF/views/common/header.jspf" %>
<c:set var="wizardStep" value="contributions"/><%@ include file="/WEB-INF/views/work/wizard/steps.jspf" %>
<c:set var="ev" value="${flowExecutionUrl}&_eventId="/>
<form:form modelAttribute="workFormModel" action="${flowExecutionUrl}" method="post">
<table border="1">
  <tr><th>#</th><th>First name</th><th>Last name</th><th>Role</th><th>Person</th><th></th></tr>
  <c:forEach items="${wfm.work.contributions}" var="co" varStatus="s">
    <tr><td>${s.count}</td>
      <td><form:input path="work.contributions[${s.index}].contributorFirstName"/></td>
      <td><form:input path="work.contributions[${s.index}].contributorLastName"/></td>
      <td><form:select path="work.contributions[${s.index}].role"><form:option value="AUTHOR"/><form:option value="EDITOR"/><form:option value="TRANSLATOR"/><form:option value="REVIEWER"/><form:option value="SUPERVISOR"/><form:option value="UNDEFINED"/></form:select></td>
      <td><c:if test="${not empty co.person}"><c:out value="${co.person.fullName}"/> <a href="${ev}unassignPerson&amp;selectedIndex=${s.index}">unassign</a></c:if>
        <c:url var="personSearch" value="/search"><c:param name="select" value=""/><c:param name="searchCategory" value="PERSON"/><c:param name="inSelectionMode" value="true"/><c:param name="filter.globalKey" value="${co.contributorLastName}"/><c:param name="callbackUrl" value="${ev}personSelected&selectedIndex=${s.index}"/></c:url>
        <a href="${personSearch}">find the person</a>
        <c:choose><c:when test="${co.confirmed}">confirmed <a href="${ev}disconfirmContribution&amp;selectedIndex=${s.index}">withdraw</a></c:when>
          <c:otherwise><a href="${ev}confirmContribution&amp;selectedIndex=${s.index}">confirm</a></c:otherwise></c:choose></td>
      <td><a href="${ev}moveContributionUp&amp;selectedIndex=${s.index}">up</a> <a href="${ev}moveContributionDown&amp;selectedIndex=${s.index}">down</a> <a href="${ev}removeContribution&amp;selectedIndex=${s.index}">remove</a></td></tr>
  </c:forEach>
</table>
<p>Add <form:input path="ext.numberOfNewContributionRecords" size="2"/> rows <input type="submit" name="_eventId_addContributions" value="Add"/>
  <c:if test="${wfm.mayCurrentUserBeAddedToContributions}"><input type="submit" name="_eventId_addCurrentUserAsContributor" value="Add me"/></c:if>
  <input type="submit" name="_eventId_removeAllContributions" value="Remove all"/></p>
<p>Contributors as CSV (one a line, fields separated by <form:input path="contributionsCsv.csvContent.fieldSeparator" size="1"/>):<br/>
  <form:textarea path="contributionsCsv.csvContent.text" rows="4" cols="80"/> <input type="submit" name="_eventId_addContributionsCsv" value="Add"/></p>
<%@ include file="/WEB-INF/views/work/wizard/nav.jspf" %>
</form:form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
