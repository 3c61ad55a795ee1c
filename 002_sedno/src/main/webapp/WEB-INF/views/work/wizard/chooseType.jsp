<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>Add a work</h1>
<form action="${flowExecutionUrl}" method="post">
  Type of the work <select name="workType"><option value="ARTICLE">Article</option><option value="BOOK">Book</option><option value="CHAPTER">Chapter</option></select>
  <input type="submit" name="_eventId_create" value="Next"/> <input type="submit" name="_eventId_cancel" value="Cancel"/>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
