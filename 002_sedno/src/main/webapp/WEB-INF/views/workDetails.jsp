<%@ include file="/WEB-INF/views/common/header.jspf" %>
<c:if test="${not empty workDeletionResult}"><sedno:messages messageContainer="${workDeletionResult}" path="*"/></c:if>
<c:if test="${not empty assignPersonToContributionResult}"><sedno:messages messageContainer="${assignPersonToContributionResult}" path="*"/></c:if>
<c:if test="${cameFromWorkWizard}"><p>The work has been saved.</p></c:if>
<%@ include file="/WEB-INF/views/common/workBody.jspf" %>
<c:if test="${not empty onSelectRedirectUrl}"><p><a href="${onSelectRedirectUrl}${fn:contains(onSelectRedirectUrl, '?') ? '&' : '?'}selectedItemId=${work.id}">Select this work</a></p></c:if>
<c:forEach items="${rolesToConfirm}" var="role">
  <form action="${ctx}/works/${work.id}/confirmContributorRole" method="post">
    <input type="hidden" name="contributorRoleToConfirm" value="${role}"/><input type="submit" value="Confirm I am the ${role}"/></form>
</c:forEach>
<h2>Full texts</h2>
<c:forEach items="${allowedDownloads}" var="fileId"><a href="${ctx}/getFile/${fileId}">file ${fileId}</a> </c:forEach>
<h2>Citation</h2>
<c:forEach items="${citationStyles}" var="cs">
  <a href="${ctx}/works/getCitation?worksIds=${work.id}&amp;citationStyleCode=${cs.code}&amp;lang=EN&amp;outputType=TEXT"><c:out value="${cs.code}"/></a>
  (<a href="${ctx}/works/getCitation?worksIds=${work.id}&amp;citationStyleCode=${cs.code}&amp;lang=PL&amp;outputType=TEXT">PL</a>)
</c:forEach>
<h2>Last change</h2>
<p>Voting status: <c:out value="${lastVotingStatus}"/>
<c:if test="${isLastChangeEligibleToShow and not showLastChange}"><a href="${ctx}/works/${work.id}?showLastChange=true">Show the last change</a></c:if></p>
<c:if test="${not empty workRevision}">
  <p>Revision <c:out value="${workRevision.id}"/> of <fmt:formatDate value="${workRevision.createDate}" pattern="yyyy-MM-dd HH:mm"/>:</p>
  <c:set var="rf" value="${workRevision}"/><%@ include file="/WEB-INF/views/common/revisionChanges.jspf" %>
  <c:if test="${isVotingCardForUser}">
    <form action="${ctx}/works/${work.id}/voteChange" method="post"><input type="submit" name="accept" value="Accept the change"/> <input type="submit" name="reject" value="Reject the change"/></form>
  </c:if>
</c:if>
<h2>History</h2>
<ul>
<c:forEach items="${revisionsFormatters}" var="rev">
  <li><a href="${ctx}/works/rev/${rev.id}"><fmt:formatDate value="${rev.createDate}" pattern="yyyy-MM-dd HH:mm"/></a> <c:out value="${rev.author.login}"/> <c:out value="${rev.status}"/>
    <a href="${ctx}/works/revChanges/${rev.id}">changes</a></li>
</c:forEach>
</ul>
<h2>Actions</h2>
<p><a href="${ctx}/work-wizard?workId=${work.id}">Edit</a> |
  Change type to: <a href="${ctx}/works/${work.id}/changeType/ARTICLE">article</a> <a href="${ctx}/works/${work.id}/changeType/BOOK">book</a> <a href="${ctx}/works/${work.id}/changeType/CHAPTER">chapter</a></p>
<form action="${ctx}/works/${work.id}/delete" method="post">
  Duplicate of work (id, optional): <input type="text" name="duplicateWorkId" value="<c:out value='${selectedWorkDuplicateId}'/>"/>
  <input type="submit" value="Delete the work"/>
</form>
<form action="${ctx}/issues/sendWorkIssue" method="get">
  <input type="hidden" name="workId" value="${work.id}"/>
  Report: <select name="issueType"><option>DUPLICATE</option><option>ABUSE</option><option>OTHER</option></select>
  <input type="text" name="issueDescription"/> <input type="submit" value="Send"/>
  <c:if test="${reportedAsDuplicate}">(already reported as a duplicate)</c:if>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
