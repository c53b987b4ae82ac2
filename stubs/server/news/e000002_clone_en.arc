Title_How to teach a clone|2024.01.01|1
Open the clone's profile and teach it a question and its answer.
When someone says something like the question, the clone answers with what it was taught.
end_of_news
