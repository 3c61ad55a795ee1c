<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Candidate contributions</h1>
<c:if test="${authorshipAutoConfirmationImpossible}">
  <p>The authorship can't be confirmed automatically:
  <c:url var="openUrl" value="/myCandidateContributions/openToConfirmAuthorship"><c:param name="extDocId" value="${extDocId}"/><c:param name="contributorName" value="${contributorName}"/></c:url>
  <a href="${openUrl}">open the work in the wizard</a>.</p>
</c:if>
<table border="1">
  <tr><th>Title</th><th>Year</th><th>Journal</th><th>Contributors</th><th></th></tr>
  <c:forEach items="${candidateContributionsSearchResult.guiResultRecords}" var="ccr">
    <c:set var="cc" value="${ccr.record}"/>
    <tr><td><c:out value="${cc.workTitle}"/></td><td><c:out value="${cc.publicationYear}"/></td><td><c:out value="${cc.journalTitle}"/></td>
      <td><c:out value="${cc.contributorNames}"/></td>
      <td><c:url var="confirmUrl" value="/myCandidateContributions/confirmAuthorship"><c:param name="extDocId" value="${cc.extDocId}"/><c:param name="contributorName" value="${cc.candidateContributorName}"/></c:url>
        <a href="${confirmUrl}">It's mine</a>
        <c:url var="denyUrl" value="/myCandidateContributions/denyAuthorship"><c:param name="extDocId" value="${cc.extDocId}"/></c:url>
        <a href="${denyUrl}">Not mine</a></td></tr>
  </c:forEach>
</table>
<c:set var="pagingResult" value="${candidateContributionsSearchResult}"/><c:set var="pagingLink" value="${pageLink}"/>
<%@ include file="/WEB-INF/views/common/paging.jspf" %>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
