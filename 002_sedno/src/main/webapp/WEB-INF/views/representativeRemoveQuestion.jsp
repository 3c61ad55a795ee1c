<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Remove yourself as the representative?</h1>
<p>After this you will no longer be able to manage the journal.</p>
<form action="${ctx}/journals/representativeRemoveQuestion" method="post">
  <input type="hidden" name="journalId" value="${journalId}"/>
  <input type="hidden" name="representativeLogin" value="<c:out value='${representativeLogin}'/>"/>
  <input type="submit" value="Remove"/> <input type="submit" name="ignore" value="Cancel"/>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
